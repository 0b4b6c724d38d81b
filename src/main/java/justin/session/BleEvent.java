/*
 * Names six BLE events: disconnect, select, and simple or multi-part requests and responses.
 */
package justin.session;

import com.oblevex.justinmobile.obscured.NamedValue;

public enum BleEvent implements NamedValue {
    onDisconnected, onSelect, onMultiReq, onSimpleReq, onMultiRsp, onSimpleRsp
}
