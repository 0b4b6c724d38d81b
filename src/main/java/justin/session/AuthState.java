/*
 * Names three authentication states that can be used wherever a NamedState is expected.
 */
package justin.session;

import com.oblevex.justinmobile.obscured.NamedState;

public enum AuthState implements NamedState {
    READY, AUTH_STEP_1, IN_SESSION
}
