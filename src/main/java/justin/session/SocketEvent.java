/*
 * Names the two socket events, open and close, as NamedValue constants.
 */
package justin.session;

import com.oblevex.justinmobile.obscured.NamedValue;

public enum SocketEvent implements NamedValue {
    onOpen, onClose
}
