package com.brivono.fs.trframework;

/**
 * Public completion callback that reports only whether an operation succeeded (Bluetooth power
 * cycle, adapter rename, advertising start).
 */
public interface DKBoolDelegate {
    void onComplete(boolean success);
}
