/*
 * Names the session-opening events: first step, completion and error.
 */
package justin.session;

import com.oblevex.justinmobile.obscured.NamedValue;

public enum OpenSessionEvent implements NamedValue {
    openSessStep1, openSessCompleted, openSessError
}
