/*
 * Adapts session results to an ErrorCallback. A ready session's status is recorded and turned into
 * a TRError before it reaches delegate, and direct errors pass through unchanged.
 */
package com.brivono.fs.trframework;

// Forwards session results and errors to a wrapped error callback.
public final class DeviceListener implements ErrorCallback, SessionReadyCallback {
    public final ErrorCallback delegate;
    public final int kind;

    @Override
    public final void onSessionReady(TRBrokerSession operation, TRDeviceStatus result) {
        ErrorCallback delegate = this.delegate;
        TRBrokerSession.recordStatus(result);
        TRBrokerSession.notifyError(delegate, TRError.fromResult(result), result);
    }

    @Override
    public final void onError(TRError error, TRDeviceStatus result) {
        // Whatever kind holds, the error goes to delegate unchanged, and an exception that
        // delegate throws is caught here instead of reaching the caller.
        int i = this.kind;
        if (i == 0) {
            ErrorCallback delegate = this.delegate;
            try {
                delegate.onError(error, result);
            } catch (Exception e) {
                int logLevel = UULogConfig.logLevel;
                synchronized (UULogConfig.class) {
                }
            }
        } else {
            ErrorCallback delegate = this.delegate;
            try {
                delegate.onError(error, result);
            } catch (Exception e) {
                int logLevel = UULogConfig.logLevel;
                synchronized (UULogConfig.class) {
                }
            }
        }
    }

    public DeviceListener(ErrorCallback error, int kind) {
        this.kind = kind;
        this.delegate = error;
    }
}
