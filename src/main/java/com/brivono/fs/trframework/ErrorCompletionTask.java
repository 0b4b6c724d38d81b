/*
 * Wraps a TRErrorDelegate and its TRError in a Runnable, so the delegate's onComplete can be
 * called later. Every kind value makes the same call with the stored error.
 */
package com.brivono.fs.trframework;

public final class ErrorCompletionTask implements Runnable {
    public final int kind;
    public final TRFramework.TRErrorDelegate delegate;
    public final TRError error;

    public ErrorCompletionTask(TRFramework.TRErrorDelegate tRErrorDelegate, TRError tRError, int i) {
        this.kind = i;
        this.delegate = tRErrorDelegate;
        this.error = tRError;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.delegate.onComplete(this.error);
                return;
            default:
                this.delegate.onComplete(this.error);
                return;
        }
    }
}
