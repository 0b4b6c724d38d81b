package com.oblevex.justinmobile.obscured;

/**
 * Holds the error information that the connection states attach before they apply disconnect.
 */
public final class ErrorState extends AbstractCoordinatorState {

    /** The lock's last reply for the next state to read: its protocol version, as hex. */
    public String lastMessage;

    @Override
    public void reset() {
        // Both fields are cleared, so a reused instance does not carry an earlier error forward.
        lastMessage = null;
        error = null;
    }
}
