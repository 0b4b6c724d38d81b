/*
 * Names the two connection states that can be used wherever a NamedState is expected.
 */
package justin.session;

import com.oblevex.justinmobile.obscured.NamedState;

public enum ConnectionState implements NamedState {
    READY, CONNECTED
}
