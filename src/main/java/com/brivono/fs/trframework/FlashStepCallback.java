/*
 * Callback steps of a firmware flash sequence run by TRFramework; its untyped fields are cast to
 * whatever each method needs. invoke ends a broker operation: it stops and resets command timings,
 * stops the BLE advertising set, posts an ErrorNotifier, records the result code and tells the
 * error delegate. onComponentVersion compares the version read back after flashing with the
 * expected one, and on a match marks the image complete, reports progress and moves to the next
 * image. onError starts a new broker session for the flash request. Both check for cancellation
 * before going on.
 */
package com.brivono.fs.trframework;

import android.bluetooth.le.BluetoothLeAdvertiser;

import app.navigation.callbacks.ActionDispatcher;

import com.evrivo.developmentkit.AppPrefs;

import java.util.Objects;

public final class FlashStepCallback implements SafeIntAction, ErrorCallback {
    public final TRFramework framework;
    public final Object target;
    public final Object errorDelegate;
    public final Object flashRequest;
    public final Object progressDelegate;

    @Override
    public final void invoke(int n) {
        TRFramework framework = this.framework;
        BrokerOperation operation = (BrokerOperation) this.target;
        Objects.requireNonNull(framework);
        CommandTimings timings = operation.connection.timings;
        // Both timers are stopped before reset clears the timings.
        timings.commandTimer.stop(true);
        timings.responseTimer.stop(true);
        operation.connection.timings.reset();
        BeaconAdvertiser advertiser = framework.advertiser;
        Objects.requireNonNull(advertiser);
        try {
            BluetoothLeAdvertiser leAdvertiser = advertiser.leAdvertiser;
            // With no advertiser, stopping is skipped; any exception while stopping is ignored so
            // that completion still goes on.
            if (leAdvertiser != null) {
                leAdvertiser.stopAdvertisingSet(advertiser.advertisingSetCallback);
            }
        } catch (Exception exception) {
        }
        ActionDispatcher dispatcher = ActionDispatcher.DEFAULT;
        AppPrefs.post(new ErrorNotifier("", dispatcher, 14));
        TRError error = null;
        // Result 0 gives a null error; any other code becomes a TRError through fromErrorCode.
        if (n != 0) {
            error = TRError.fromErrorCode(n);
        }
        operation.connection.lastResult = n;
        // The flash step ends here; the error delegate hears the outcome (null on success).
        TRFramework.TRErrorDelegate.safeInvoke((TRFramework.TRErrorDelegate) this.errorDelegate, error);
    }

    public final void onComponentVersion(TRComponentVersion version, TRError tRError) {
        TRFramework framework = this.framework;
        TRFlashImageProgress progress = (TRFlashImageProgress) this.target;
        TRFramework.TRErrorDelegate errorDelegate = (TRFramework.TRErrorDelegate) this.errorDelegate;
        TRDeviceFlashRequest request = (TRDeviceFlashRequest) this.flashRequest;
        TRFramework.TRFlashProgressDelegate progressDelegate = (TRFramework.TRFlashProgressDelegate) this.progressDelegate;
        Objects.requireNonNull(framework);
        progress.totalMetric.stop(true);
        progress.verifyMetric.stop(true);
        // An error takes precedence over cancellation, and cancellation over the version check; a
        // cancelled request that also carries an error reports the error.
        if (tRError != null) {
            TRFramework.TRErrorDelegate.safeInvoke(errorDelegate, tRError);
        } else if (request.isCancelled()) {
            TRFramework.TRErrorDelegate.safeInvoke(errorDelegate, new TRError(TRFrameworkError.TRFrameworkErrorUserCancelled));
        } else {
            version.getShortName();
            progress.image.getShortName();
            int state = LifecycleLock.state;
            // Only major and minor are compared: an expected 2.5 read back as 2.5 passes, while
            // 2.4 fails with TRFrameworkErrorPostFlashVersionCheckFailed.
            if (version.getMajor() == progress.image.componentVersion.getMajor() && version.getMinor() == progress.image.componentVersion.getMinor()) {
                progress.state = TRFlashImageProgress.State.Complete;
                TRFramework.TRFlashProgressDelegate.safeInvokeOnMainThread(progressDelegate, request);
                // The index is advanced after progress is reported and before flashNextImage, so
                // that call receives the request already moved on.
                request.progressIndex++;
                framework.flashNextImage(request, progressDelegate, errorDelegate);
            } else {
                TRFramework.TRErrorDelegate.safeInvoke(errorDelegate,
                        new TRError(TRFrameworkError.TRFrameworkErrorPostFlashVersionCheckFailed));
            }
        }
    }

    @Override
    public final void onError(TRError tRError, TRDeviceStatus status) {
        TRFramework framework = this.framework;
        TRFramework.TRErrorDelegate errorDelegate = (TRFramework.TRErrorDelegate) this.errorDelegate;
        TRDeviceFlashRequest request = (TRDeviceFlashRequest) this.flashRequest;
        BrokerRequest previous = (BrokerRequest) this.target;
        TRFramework.TRFlashProgressDelegate progressDelegate = (TRFramework.TRFlashProgressDelegate) this.progressDelegate;
        Objects.requireNonNull(framework);
        if (tRError != null) {
            TRFramework.TRErrorDelegate.safeInvoke(errorDelegate, tRError);
        } else if (request.isCancelled()) {
            TRFramework.TRErrorDelegate.safeInvoke(errorDelegate, new TRError(TRFrameworkError.TRFrameworkErrorUserCancelled));
        } else {
            // The new request takes device and authentication from the flash request, while its
            // device field comes from the previous request's operation request;
            // FlashRequestHandler in mode 6 handles the result.
            BrokerRequest brokerRequest = framework.newBrokerRequest();
            brokerRequest.operationRequest = new DKOperationRequest(request.device, request.authentication);
            brokerRequest.device = previous.operationRequest.device;
            TRBrokerSession.start(brokerRequest, new FlashRequestHandler(errorDelegate, request, progressDelegate, 6));
        }
    }

    public FlashStepCallback(TRFramework tRFramework, Object target, Object errorDelegate, Object flashRequest, Object progressDelegate, int n) {
        this.framework = tRFramework;
        this.target = target;
        this.errorDelegate = errorDelegate;
        this.flashRequest = flashRequest;
        this.progressDelegate = progressDelegate;
    }
}
