package statemachine;

/** Events of the ISO-7816 layer's state machine. */
public enum Event2 implements com.oblevex.justinmobile.obscured.Event2 {
    onSimpleReq,
    onSimpleRsp,
    onMultiReq,
    onMultiRsp,
    onDisconnected
}
