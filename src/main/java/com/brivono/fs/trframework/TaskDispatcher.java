package com.brivono.fs.trframework;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Objects;

import app.utils.BleResponse;

/**
 * Packs three objects and a mode into one adapter for error, broker-preparation, device-error,
 * completion and scan callbacks. Each method casts first, second and third to the types it needs,
 * so the caller must build it with the matching layout; onError and onCompleted branch on mode,
 * the others ignore it. The methods finish a config read, prepare a broker session for a config
 * read or audit log download, and pass a scan result on past its timer. They also report an RTC
 * update and post-process a config read for flashing or install.
 */
public final class TaskDispatcher implements
        ErrorCallback, BrokerPreparer, DeviceErrorCallback, TrackedCompletionListener, ScanCallback
{
    public final int mode;
    public final Object first;
    public final Object second;
    public final Object third;

    public TaskDispatcher(Object first, Object second, Object third, int i) {
        this.mode = i;
        this.first = first;
        this.second = second;
        this.third = third;
    }


    @Override
    public final void onError(TRError tRError, TRDeviceStatus tRDeviceStatus) {
        switch (mode) {
            // Mode 1 ends the adapter with the error and the array's first config, so the array
            // needs at least one slot.
            case 1:
                CompletionAdapter completionAdapter = (CompletionAdapter) this.first;
                BrokerContext brokerContext = (BrokerContext) this.second;
                TRBrokerConfig[] brokerConfigs = (TRBrokerConfig[]) this.third;
                TRDevice device = brokerContext.device;
                TRBrokerConfig brokerConfig = brokerConfigs[0];
                try {
                    completionAdapter.finish(tRError, brokerConfig, null, null);
                } catch (Exception e) {
                    // failures of the completion are swallowed
                    synchronized (LifecycleLock.class) {
                    }
                }
                return;
            // Any other mode forwards the triple to TRBrokerSession.notifyDeviceError as callback,
            // device and error.
            default:
                TRBrokerSession.notifyDeviceError((DeviceErrorCallback) first, (TRDevice) second, (TRError) third);
                return;
        }
    }


    @Override
    public final void prepareBroker(TRBrokerSession bleConnection, SafeIntAction safeIntAction) {
        BrokerContext brokerContext = (BrokerContext) this.first;
        // A config read ends through a CompletionAdapter holding second's config array and the
        // audit log listener. Otherwise the audit log is downloaded directly, with progress
        // forwarded to third and the end wrapped in CompletionForwarder mode 1, whose invoke goes
        // through TRBrokerSession.notifyResult and whose onFinished reports 0.
        if (brokerContext.request.shouldReadConfig) {
            bleConnection.readConfig(
                    new CompletionAdapter(
                            (TRBrokerConfig[]) second,
                            bleConnection,
                            (TotalAuditLogListener) third,
                            safeIntAction
                    )
            );
            return;
        }
        bleConnection.downloadAuditLog(Integer.MAX_VALUE, 0, new AuditLogProgressForwarder((TotalAuditLogListener) third, 0), new CompletionForwarder(safeIntAction, 1));
    }

    @Override
    public final void onScan(PeripheralBase peripheralBase, BleResponse scanError) {
        GattManager deviceRssiTracker = (GattManager) this.first;
        String str = (String) this.second;
        ScanCallback scanCallback = (ScanCallback) this.third;
        Objects.requireNonNull(deviceRssiTracker);
        Objects.toString(peripheralBase);
        Objects.toString(scanError);
        // The timer keyed by second is cancelled before the result goes to third, so it is not
        // left pending once a reading arrives.
        UUTimer.cancel(str);
        scanCallback.onScan(peripheralBase, scanError);
    }

    @Override
    public final void onDeviceError(TRDevice tRDevice, TRError tRError) {
        TRFramework tRFramework = (TRFramework) this.first;
        DKRemoteUpdateRtcRequest dKRemoteUpdateRtcRequest = (DKRemoteUpdateRtcRequest) this.second;
        TRFramework.DKUpdateRtcCompleteDelegate dKUpdateRtcCompleteDelegate = (TRFramework.DKUpdateRtcCompleteDelegate) this.third;
        Objects.requireNonNull(tRFramework);
        // The response pairs the request with the device and error, and it is delivered through
        // safeInvokeOnMainThread before the scanner's onAppBackground is called.
        TRFramework.DKUpdateRtcCompleteDelegate.safeInvokeOnMainThread(dKUpdateRtcCompleteDelegate, new DKRemoteUpdateRtcResponse(dKRemoteUpdateRtcRequest, tRDevice, tRError));
        tRFramework.scanner.onAppBackground();
    }

    @Override
    public final void onCompleted(TRBrokerConfig tRBrokerConfig, TRError tRError, DKTracking dKTracking) {
        switch (this.mode) {
            // In mode 5, third is the flash request and second the delegate, the reverse of the
            // default branch.
            case 5:
                TRFramework tRFramework = (TRFramework) this.first;
                TRDeviceFlashRequest tRDeviceFlashRequest = (TRDeviceFlashRequest) this.third;
                TRFramework.TRErrorDelegate tRErrorDelegate = (TRFramework.TRErrorDelegate) this.second;
                Objects.requireNonNull(tRFramework);
                // Lists are rebuilt only for a successful read with a config; the delegate hears
                // the error either way.
                if (tRError == null && tRBrokerConfig != null) {
                    tRDeviceFlashRequest.progressList.clear();
                    ArrayList<TRFirmwareImage> images = tRDeviceFlashRequest.firmwareSet.getImages();
                    // An image joins progressList only when imagesToFlash holds true at its index;
                    // null or false skips it.
                    for (int i = 0; i < images.size(); i++) {
                        Boolean bool = tRDeviceFlashRequest.imagesToFlash.get(i);
                        if (bool != null && bool.booleanValue()) {
                            tRDeviceFlashRequest.progressList.add(images.get(i));
                        }
                    }
                    // Ordering is checked only with two or more images.
                    if (tRDeviceFlashRequest.progressList.size() > 1) {
                        TRFirmwareSet tRFirmwareSet = tRDeviceFlashRequest.firmwareSet;
                        Objects.requireNonNull(tRFirmwareSet);
                        // reverse the order when every installed component is newer than its image
                        boolean z = true;
                        // For each installed version and each image with a null version or the
                        // same component index, z stays true only if the image has a version and
                        // the installed one is higher. Installed 2.1 against image 2.0 or 1.9
                        // keeps it, 2.1 against 2.1 clears it, and with no matching pair z stays
                        // true.
                        Iterator<TRComponentVersion> it = tRBrokerConfig.versions.iterator();
                        while (it.hasNext()) {
                            TRComponentVersion next = it.next();
                            Iterator<TRFirmwareImage> it2 = tRFirmwareSet.images.iterator();
                            while (it2.hasNext()) {
                                TRFirmwareImage next2 = it2.next();
                                if (next2.componentVersion == null || next.getComponentIndex() == next2.componentVersion.getComponentIndex()) {
                                    z &= next2.componentVersion != null && (next.major > next2.componentVersion.major || (next.major == next2.componentVersion.major && next.minor > next2.componentVersion.minor));
                                }
                            }
                        }
                        if (z) {
                            Collections.reverse(tRDeviceFlashRequest.progressList);
                        }
                    }
                    ArrayList<TRFirmwareImage> arrayList = tRDeviceFlashRequest.progressList;
                    arrayList.size();
                    for (int i3 = 0; i3 < arrayList.size(); i3++) {
                        TRFirmwareImage tRFirmwareImage = arrayList.get(i3);
                        tRFirmwareImage.formattedVersion();
                    }
                    // imageProgress is cleared and refilled with one TRFlashImageProgress per
                    // image in final progressList order.
                    tRDeviceFlashRequest.imageProgress.clear();
                    Iterator<TRFirmwareImage> it3 = arrayList.iterator();
                    while (it3.hasNext()) {
                        TRFlashImageProgress tRFlashImageProgress = new TRFlashImageProgress(it3.next());
                        tRDeviceFlashRequest.imageProgress.add(tRFlashImageProgress);
                    }
                }
                TRFramework.TRErrorDelegate.safeInvoke(tRErrorDelegate, tRError);
                return;
            default:
                TRFramework tRFramework2 = (TRFramework) this.first;
                TRDeviceInstallRequest tRDeviceInstallRequest = (TRDeviceInstallRequest) this.second;
                TRFramework.TRErrorDelegate tRErrorDelegate2 = (TRFramework.TRErrorDelegate) this.third;
                // The request's device is reported to the scanner first, whatever the outcome.
                tRFramework2.scanner.onDeviceFound(tRDeviceInstallRequest.device);
                // A successful read also keeps the beacon settings of the new config, which the
                // install report carries to the server.
                if ((tRError == null) && (tRBrokerConfig != null)) {
                    BeaconConfigJson beaconConfig = BeaconConfigJson.fromConfig(tRBrokerConfig);
                    beaconConfig.replacementReason = tRDeviceInstallRequest.replacementReason;
                    tRDeviceInstallRequest.beaconConfig = beaconConfig;
                }
                // configAfterProgram is set even on failure, so it can be null here; beaconConfig
                // is replaced only on success.
                tRDeviceInstallRequest.configAfterProgram = tRBrokerConfig;
                TRFramework.TRErrorDelegate.safeInvoke(tRErrorDelegate2, tRError);
                return;
        }
    }


}
