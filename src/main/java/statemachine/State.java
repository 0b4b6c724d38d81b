package statemachine;

import com.oblevex.justinmobile.obscured.NamedState;

/** States of the ISO-7816 layer: an application selected, a request coming in parts, being processed, an answer going out in parts. */
public enum State implements NamedState {
    SELECTED,
    MULTI_RECV,
    MULTI_SEND,
    PROCESS
}
