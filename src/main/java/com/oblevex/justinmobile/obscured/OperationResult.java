package com.oblevex.justinmobile.obscured;

/** How an operation of a state machine ended. */
public enum OperationResult {
    SUCCESS,
    FAILURE
}
