/*
 * Turns completion, data and broker-response callbacks into one int result for a wrapped
 * SafeIntAction, dropping any payload. Replies carrying a code go through
 * TRBrokerSession.notifyResult, while onFinished reports 0 through SafeIntAction.invokeSafely.
 */
package com.brivono.fs.trframework;

public final class CompletionForwarder
        implements SafeIntAction, CompletionCallback, DataCallback, TRBrokerSession$BrokerMessageResponseDelegate {

    public final SafeIntAction delegate;
    public final int mode;

    public CompletionForwarder(SafeIntAction safeIntAction, int i) {
        this.mode = i;
        this.delegate = safeIntAction;
    }

    @Override
    public final void invoke(int i) {
        // Mode 0 uses invokeSafely; other modes go through TRBrokerSession.notifyResult.
        switch (mode) {
            case 0:
                SafeIntAction.invokeSafely(delegate, i);
                return;
            default:
                TRBrokerSession.notifyResult(delegate, i);
                return;
        }
    }

    @Override // com.brivono.fs.trframework.TRBrokerSession$BrokerMessageResponseDelegate
    public final void onComplete(int i, Object obj) {
        TRBrokerSession.notifyResult(delegate, i);
    }

    @Override // com.brivono.fs.trframework.CompletionCallback
    public final void onFinished() {
        // Both branches report success, 0, so a finished operation looks the same in every mode.
        switch (mode) {
            case 1:
                SafeIntAction.invokeSafely(delegate, 0);
                return;
            default:
                SafeIntAction.invokeSafely(delegate, 0);
                return;
        }
    }

    @Override // com.brivono.fs.trframework.DataCallback
    public final void onResponse(int i, byte[] bArr) {
        // The payload bytes are ignored; only the code i reaches the delegate.
        TRBrokerSession.notifyResult(delegate, i);
    }
}
