package com.brivono.fs.trframework;

/**
 * Delivers an operation response to its delegate when posted; kind 5 is a secondary open.
 * Delegate failures are swallowed so the posting thread is never broken.
 */
public final class DelegateRunnable implements Runnable {
    public final Object delegate;
    public final Object response;
    public final int kind;

    public DelegateRunnable(Object delegate, Object response, int kind) {
        this.delegate = delegate;
        this.response = response;
        this.kind = kind;
    }

    @Override
    public final void run() {
        try {
            switch (kind) {
                case 5:
                    ((TRFramework.DKSecondaryOpenDelegate) delegate).onComplete((DKSecondaryOpenResponse) response);
                    return;
                default:
                    ((TRFramework.TRErrorDelegate) delegate).onComplete((TRError) response);
            }
        } catch (Exception ignored) {
        }
    }
}
