/*
 * Names four BLE operation states: selection, multi-part receive, processing and multi-part send.
 */
package justin.session;

import com.oblevex.justinmobile.obscured.NamedState;

public enum BleOperation implements NamedState {
    SELECTED, MULTI_RECV, PROCESS, MULTI_SEND
}
