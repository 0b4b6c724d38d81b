package com.brivono.fs.trframework;

/**
 * Completion of an operation started during a firmware flash: kind 6 reports the outcome to the
 * flash error delegate (null when the operation succeeded and the flash was not cancelled).
 */
public final class FlashRequestHandler implements ErrorCallback {
    public final Object errorDelegate;
    public final TRDeviceFlashRequest request;
    public final Object progressDelegate;
    public final int kind;

    public FlashRequestHandler(Object errorDelegate, TRDeviceFlashRequest request, Object progressDelegate, int kind) {
        this.errorDelegate = errorDelegate;
        this.request = request;
        this.progressDelegate = progressDelegate;
        this.kind = kind;
    }

    @Override
    public final void onError(TRError error, TRDeviceStatus status) {
        TRFramework.TRErrorDelegate delegate = (TRFramework.TRErrorDelegate) errorDelegate;
        if (error == null && request.isCancelled()) {
            error = new TRError(TRFrameworkError.TRFrameworkErrorUserCancelled);
        }
        TRFramework.TRErrorDelegate.safeInvoke(delegate, error);
    }
}
