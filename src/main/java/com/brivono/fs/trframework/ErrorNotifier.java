package com.brivono.fs.trframework;

import android.bluetooth.BluetoothAdapter;

import com.evrivo.developmentkit.AppPrefs;

import json.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Runnable that dispatches on kind: target and argument are cast to the delegate and payload types
 * that kind expects, so a mismatched pair fails with ClassCastException when run.
 */
public final class ErrorNotifier implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public ErrorNotifier(Object target, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                throw null;
            case 1:
                throw null;
            case 2:
                // Deleting from the local set is only reached when the tag is null or empty; a
                // non-empty tag reports an invalid API call to the delegate instead.
                TRFirmwareSet firmwareSet = (TRFirmwareSet) target;
                TRFramework.TRErrorDelegate errorDelegate = (TRFramework.TRErrorDelegate) argument;
                String tag = firmwareSet.tag;
                if (tag != null && !tag.isEmpty()) {
                    throw null;
                }
                TRFramework.TRErrorDelegate.safeInvokeOnMainThread(errorDelegate, TRError.invalidApiCall("deleteFirmwareSet", "Cannot delete firmware sets from server"));
                break;
            case 3:
                ((TRFramework.TRDeviceDelegate) target).onComplete((TRDevice) argument);
                break;
            case 4:
                ((TRFramework.DKPrimaryOpenDelegate) target).onComplete((DKPrimaryOpenResponse) argument);
                break;
            case 5:
                ((TRFramework.DKSecondaryOpenDelegate) target).onComplete((DKSecondaryOpenResponse) argument);
                break;
            case 6:
                ((TRFramework.DKReadAuditLogCompleteDelegate) target).onComplete((DKReadAuditLogResponse) argument);
                break;
            case 7:
                ((TRFramework.DKReadConfigDelegate) target).onComplete((DKReadConfigResponse) argument);
                break;
            case 8:
                ((TRFramework.DKUpdateRtcCompleteDelegate) target).onComplete((DKRemoteUpdateRtcResponse) argument);
                break;
            case 9:
                ((TRFramework.DKWriteConfigDelegate) target).onComplete((DKWriteConfigResponse) argument);
                break;
            case 10:
                ((TRFramework.TRFlashProgressDelegate) target).onFlashProgress((TRDeviceFlashRequest) argument);
                break;
            case 11:
                ((TRFramework.TRInstallProgressDelegate) target).onInstallProgress((TRDeviceInstallRequest) argument);
                break;
            case 12:
                TRHostSession.ErrorDelegate hostErrorDelegate = (TRHostSession.ErrorDelegate) target;
                TRError hostError = (TRError) argument;
                HashMap map = TRHostSession.activeSessions;
                hostErrorDelegate.onComplete(hostError);
                break;
            case 13:
                TRHostSession hostSession = (TRHostSession) target;
                TRError sessionError = (TRError) argument;
                hostSession.sessionDelegate.onSessionEnded(hostSession, sessionError);
                break;
            case 14:
                // Sets the default adapter name, then waits until the adapter reports it back,
                // comparing case-insensitively, before reporting success.
                String adapterName = (String) target;
                DKBoolDelegate boolDelegate = (DKBoolDelegate) argument;
                boolean renamed = false;
                try {
                    BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
                    defaultAdapter.setName(adapterName);
                    // An empty name skips the wait, because the adapter may never report an empty
                    // name back.
                    if (JsonUtils.isNotEmpty(adapterName)) {
                        // Poll until the adapter reports the new name.
                        String currentName;
                        // The wait polls every 5 ms with no upper bound; it ends early only if
                        // getName returns null.
                        do {
                            AppPrefs.sleep(5L);
                            currentName = defaultAdapter.getName();
                        } while (currentName != null && !currentName.equalsIgnoreCase(adapterName));
                    }
                    renamed = true;
                } catch (Exception ignored) {
                }
                // Reports false if any step threw, for example when no default adapter exists.
                boolDelegate.onComplete(renamed);
                break;
            default:
                TRDiscoveryRequest.TRDiscoveryDelegate discoveryDelegate = (TRDiscoveryRequest.TRDiscoveryDelegate) target;
                ArrayList devices = (ArrayList) argument;
                // Exceptions thrown by the discovery delegate are swallowed so they never reach
                // the posting thread.
                try {
                    discoveryDelegate.nearbyDevicesChanged(devices);
                    break;
                } catch (Exception ignored) {
                    break;
                }
        }
    }
}
