/*
 * Adapts the completions of several broker operations to the callback interfaces each one needs.
 * It holds four untyped references, and their meaning depends on which entry point runs. The
 * config-load path stores the loaded config and starts an audit-log read. The memory-read path
 * fills the config's test-stamp time. The secondary-open, read-config and write-config paths build
 * a response for their delegate, then trigger a sync and resume scanning. The install path ends
 * its timing range and calls its delegate. Each method casts the fields to its own types, so an
 * adapter only works for the entry point its constructor arguments were arranged for.
 */
package com.brivono.fs.trframework;

import com.evrivo.developmentkit.AppPrefs;
import com.evrivo.developmentkit.CommandBuilder;

import java.util.ArrayList;
import java.util.Objects;
import java.util.UUID;

import security.CmacSigner;

public final class CompletionAdapter implements MemoryReadCallback, ConfigLoadListener, TrackedCompletionListener, ErrorCallback, TRFramework.TRInstallCompletionDelegate {
    /**
     * Each callback method reads these four fields as different types. For example, framework is a
     * TRBrokerConfig array in onLoaded but a TRBrokerSession in onData.
     */
    public final Object framework;
    public final Object request;
    public final Object deviceContext;
    public final Object delegate;

    /**
     * In this generic constructor the third argument fills delegate and the fourth fills
     * deviceContext, which is the reverse of the field order above.
     */
    public CompletionAdapter(Object framework, Object request, Object delegate, Object deviceContext) {
        this.framework = framework;
        this.request = request;
        this.delegate = delegate;
        this.deviceContext = deviceContext;
    }

    @Override
    public final void onLoaded(TRBrokerConfig config, int value) {
        TRBrokerConfig[] cfg = (TRBrokerConfig[]) this.framework;
        TRBrokerSession session = (TRBrokerSession) this.request;
        TotalAuditLogListener listener = (TotalAuditLogListener) this.delegate;
        SafeIntAction callback = (SafeIntAction) this.deviceContext;

        UUID uuid = TRBrokerSession.SERVICE_UUID;

        // Only a zero status stores the config. On failure cfg[0] keeps whatever it held, but the
        // audit-log read below is started anyway.
        if (value == 0) {
            cfg[0] = config;
        }

        AuditLogProgressForwarder adapter = new AuditLogProgressForwarder(listener,
                1);
        CompletionForwarder forwarder = new CompletionForwarder(callback, 4);
        // The first argument is Integer.MAX_VALUE, where the backread path in MultiCallback passes
        // crypto.backreadCount. Progress reaches the listener through the forwarder, and the final
        // status reaches callback.
        session.readAuditLog(Integer.MAX_VALUE, 0, adapter, forwarder);
    }

    @Override
    public final void onData(int status, byte[] data) {
        TRBrokerSession session = (TRBrokerSession) this.framework;
        TRMemoryRegion region = (TRMemoryRegion) this.request;
        TRBrokerConfig config = (TRBrokerConfig) this.delegate;
        SafeIntAction callback = (SafeIntAction) this.deviceContext;
        UUID uuid = TRBrokerSession.SERVICE_UUID;

        Objects.requireNonNull(session);

        // The stamp is only updated when the read succeeded and returned exactly region.length
        // bytes. In every other case the config is left as it was.
        if (status == 0 && data != null && data.length == region.length) {
            // A region shorter than 9 bytes holds no time stamp, so the stamp is cleared to 0
            // rather than left stale.
            if (data.length < 9) {
                config.testStampDate = 0L;
            } else {
                // Bytes 2 to 7 hold year-since-2000, month, day, hour, minute and second, one byte
                // each. For example, a year byte of 7 becomes 2007.
                int year = CommandBuilder.readByte(data, 2) + 2000;
                int month = CommandBuilder.readByte(data, 3);
                int day = CommandBuilder.readByte(data, 4);
                int hour = CommandBuilder.readByte(data, 5);
                int minute = CommandBuilder.readByte(data, 6);
                int second = CommandBuilder.readByte(data, 7);

                config.testStampDate = CmacSigner.toTimestamp(year, month, day, hour, minute, second);
            }
        }

        // The read status is forwarded whether or not the stamp was updated, so a length mismatch
        // with status 0 still reports success.
        callback.invoke(status);
    }

    /**
     * Reports a finished secondary open. It wraps the outcome with the request and the session's
     * device, hands delivery to AppPrefs.post, and then triggers a sync and resumes scanning.
     */
    public final void onSecondaryOpenComplete(TRError error, TRBrokerConfig config, DKTracking tracking, ArrayList list) {
        TRFramework framework = (TRFramework) this.framework;
        DKSecondaryOpenRequest request = (DKSecondaryOpenRequest) this.request;
        TRFramework.DKSecondaryOpenDelegate delegate = (TRFramework.DKSecondaryOpenDelegate) this.delegate;
        TRBrokerSession deviceSession = (TRBrokerSession) this.deviceContext;
        Objects.requireNonNull(framework);

        TRDevice device = deviceSession.device;
        DKSecondaryOpenResponse response = new DKSecondaryOpenResponse(request, device, error, config, tracking, list);
        AppPrefs.post(new DelegateRunnable(delegate, response, 5));
        framework.triggerSyncAfterOpen("TRSyncTriggerAfterSecondaryOpen");
        framework.scanner.resumeScanning();
    }

    /**
     * Ends a secondary open; the name the operation steps call it by.
     */
    public final void finish(TRError error, TRBrokerConfig config, DKTracking tracking, ArrayList list) {
        onSecondaryOpenComplete(error, config, tracking, list);
    }

    @Override
    public final void onCompleted(TRBrokerConfig config, TRError error, DKTracking tracking) {
        TRFramework framework = (TRFramework) this.framework;
        DKReadConfigRequest request = (DKReadConfigRequest) this.request;
        TRBrokerSession deviceSession = (TRBrokerSession) this.deviceContext;
        TRFramework.DKReadConfigDelegate delegate = (TRFramework.DKReadConfigDelegate) this.delegate;

        // The scanner releases request.device before the response is built, whatever the outcome.
        framework.scanner.releaseDevice(request.device);

        DKReadConfigResponse response = new DKReadConfigResponse(request,
                deviceSession.device, error, config);

        // Tracking is not a constructor argument of the response, so it is set here before
        // delivery.
        response.operationTracking = tracking;

        TRFramework.DKReadConfigDelegate.safeInvokeOnMainThread(delegate, response);
        framework.triggerSyncAfterOpen("TRSyncTriggerAfterReadBrokerConfig");
        framework.scanner.resumeScanning();
    }

    @Override
    public final void onError(TRError error, TRDeviceStatus status) {
        TRFramework framework = (TRFramework) this.framework;
        TRBrokerSession deviceSession = (TRBrokerSession) this.deviceContext;
        DKWriteConfigRequest dispatcher = (DKWriteConfigRequest) this.request;
        TRFramework.DKWriteConfigDelegate delegate = (TRFramework.DKWriteConfigDelegate) this.delegate;

        // The write path releases the session's device, not a device taken from the request.
        framework.scanner.releaseDevice(deviceSession.device);

        // A successful write is logged with the config that was written, then answered like a
        // failure, with a null error.
        if (error == null) {
            TRFramework.logFormattedDebug(CompletionAdapter.class, "writeConfig", "Wrote config: %s",
                    BrokerConfigSerializer.serialize(dispatcher.getBrokerConfig()));
        }

        // The response device comes from status. When status is null the response carries no
        // device.
        TRDevice device = null;
        if (status != null) {
            device = status.deviceSession.device;
        }

        final DKWriteConfigResponse response = new DKWriteConfigResponse(dispatcher, device, error);
        if (status != null) {
            response.operationTracking = null;
        }

        TRFramework.DKWriteConfigDelegate.safeInvokeOnMainThread(delegate, response);
        framework.triggerSyncAfterOpen("TRSyncTriggerAfterWriteBrokerConfig");
        framework.scanner.resumeScanning();
    }

    @Override
    public final void onInstallComplete(TRDeviceInstallRequest req, TRError error) {
        TRFramework framework = (TRFramework) this.framework;
        TimeMetric range = (TimeMetric) this.request;
        TRFramework.TRInstallCompletionDelegate completion =
                (TRFramework.TRInstallCompletionDelegate) this.delegate;
        TRDeviceInstallRequest request = (TRDeviceInstallRequest) this.deviceContext;
        Objects.requireNonNull(framework);

        // The timing range ends before the delegate is invoked, so the delegate's own work is not
        // counted in it.
        range.markEnd(true);

        int reader = LifecycleLock.level;
        TRFramework.TRInstallCompletionDelegate.safeInvokeOnMainThread(completion, request,
                error);
    }

    /**
     * This typed constructor sets up the read-config path handled by onCompleted.
     */
    public CompletionAdapter(TRFramework framework, DKReadConfigRequest request, TRBrokerSession deviceContext, TRFramework.DKReadConfigDelegate delegate) {
        this.framework = framework;
        this.request = request;
        this.deviceContext = deviceContext;
        this.delegate = delegate;
    }

    /**
     * This typed constructor sets up the write-config path handled by onError.
     */
    public CompletionAdapter(TRFramework framework, TRBrokerSession deviceContext, DKWriteConfigRequest request, TRFramework.DKWriteConfigDelegate delegate) {
        this.framework = framework;
        this.deviceContext = deviceContext;
        this.request = request;
        this.delegate = delegate;
    }
}
