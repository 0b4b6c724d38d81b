package com.oblevex.justinmobile.obscured;

/**
 * Holds the error information that the connection states attach before they apply disconnect.
 */
public final class ErrorState extends AbstractCoordinatorState {

    public String errorMessage;

    @Override
    public void reset() {
        // Both fields are cleared, so a reused instance does not carry an earlier error forward.
        errorMessage = null;
        error = null;
    }
}
