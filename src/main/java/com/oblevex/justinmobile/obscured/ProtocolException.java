package com.oblevex.justinmobile.obscured;

/** An event that the state machine has no transition for in the current state. */
public class ProtocolException extends Exception {

    public ProtocolException(String message) {
        super(message);
    }
}
