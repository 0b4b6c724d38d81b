/*
 * Runnable that carries one delegate call to whatever thread runs it, with kind picking the call
 * and how target and argument are cast. Kinds 0 to 2 list firmware sets, fetch device names or
 * delete a set before calling back, kinds 3 to 13 pass one result or error on to a delegate, 14
 * renames the Bluetooth adapter and reports success, and any other kind reports nearby devices. A
 * kind that does not match the given objects fails with a ClassCastException when run.
 */
package com.brivono.fs.trframework;

import android.bluetooth.BluetoothAdapter;

import com.evrivo.developmentkit.AppPrefs;

import json.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;

public final class ErrorNotifier implements Runnable {
    public final int kind;
    /**
     * target and argument have no fixed type; their meaning depends on kind.
     */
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
            case 0: {
                // Installer mode, on a background thread: the imported firmware sets of the
                // product, or all of them without a product code.
                String productCode = (String) target;
                TRFramework.TRFirmwareSetDelegate setDelegate = (TRFramework.TRFirmwareSetDelegate) argument;
                ArrayList<TRFirmwareSet> sets = new ArrayList<>();
                TRFramework framework = TRFramework.sharedInstance();
                if (framework != null) {
                    // The shared list is read while locked on it, and the delegate gets a separate
                    // list, so later imports or deletes do not change what it holds.
                    synchronized (framework.importedFirmwareSets) {
                        for (TRFirmwareSet set : framework.importedFirmwareSets) {
                            // A null product code keeps every set; otherwise the match ignores
                            // case, so "ab" matches a set whose product is "AB".
                            if (productCode == null || productCode.equalsIgnoreCase(set.product)) {
                                sets.add(set);
                            }
                        }
                    }
                }
                // An exception thrown by the delegate is caught and dropped, so it never escapes
                // run.
                try {
                    setDelegate.onComplete(sets);
                } catch (Exception ignored) {
                    int logLevel = FrameworkLog.level;
                }
                break;
            }
            case 1: {
                // Installer mode, on a background thread: the owner's device names from the server.
                TROwner owner = (TROwner) target;
                TRFramework.TRDeviceNameListDelegate nameDelegate = (TRFramework.TRDeviceNameListDelegate) argument;
                TRFramework framework = TRFramework.sharedInstance();
                // Without a shared framework the delegate is still called, with an empty list.
                ArrayList<TRDeviceName> names = (framework != null) ? framework.fetchDeviceNames(owner) : new ArrayList<>();
                try {
                    nameDelegate.onComplete(names);
                } catch (Exception ignored) {
                    int logLevel = FrameworkLog.level;
                }
                break;
            }
            case 2:
                // Only imported (tagged) sets live on the phone and can be deleted; server sets
                // report an invalid API call to the delegate instead.
                TRFirmwareSet firmwareSet = (TRFirmwareSet) target;
                TRFramework.TRErrorDelegate errorDelegate = (TRFramework.TRErrorDelegate) argument;
                String tag = firmwareSet.tag;
                if (tag != null && !tag.isEmpty()) {
                    TRFramework framework = TRFramework.sharedInstance();
                    if (framework != null) {
                        synchronized (framework.importedFirmwareSets) {
                            // Every imported set whose tag equals this tag is removed, not only
                            // this object.
                            framework.importedFirmwareSets.removeIf(set -> tag.equals(set.tag));
                        }
                        // Image files are deleted after the lock is released, one per image that
                        // has an id; images without an id are skipped.
                        for (TRFirmwareImage image : firmwareSet.images) {
                            if (image.imageId != null) {
                                framework.firmwareImageFile(image.imageId).delete();
                            }
                        }
                    }
                    // A null error reports success; it is sent even when no shared framework
                    // exists and nothing was removed.
                    TRFramework.TRErrorDelegate.safeInvokeOnMainThread(errorDelegate, null);
                    break;
                }
                TRFramework.TRErrorDelegate.safeInvokeOnMainThread(errorDelegate, TRError.invalidApiCall("deleteFirmwareSet", "Cannot delete firmware sets from server"));
                break;
            // Kinds 3 to 11 cast target to the delegate type and argument to its result and call
            // it directly, without catching exceptions.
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
                // The session's own delegate is told the session ended, with the session and the
                // error passed as given.
                hostSession.sessionDelegate.onSessionEnded(hostSession, sessionError);
                break;
            case 14:
                String adapterName = (String) target;
                DKBoolDelegate boolDelegate = (DKBoolDelegate) argument;
                // renamed stays false if setName or getName throws, and the delegate is still
                // called with that value.
                boolean renamed = false;
                try {
                    BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
                    defaultAdapter.setName(adapterName);
                    if (JsonUtils.isNotEmpty(adapterName)) {
                        // Poll until the adapter reports the new name.
                        String currentName;
                        // The wait polls every 5 ms for at most 10 seconds; it ends early if
                        // getName returns null.
                        long deadline = System.currentTimeMillis() + 10000L;
                        do {
                            AppPrefs.sleep(5L);
                            currentName = defaultAdapter.getName();
                        } while (currentName != null && !currentName.equalsIgnoreCase(adapterName)
                                && System.currentTimeMillis() < deadline);
                        // A name the adapter has not reported by the deadline is a failed rename.
                        renamed = currentName == null || currentName.equalsIgnoreCase(adapterName);
                    } else {
                        // For a name that isNotEmpty rejects, no polling is done and the rename
                        // counts as successful.
                        renamed = true;
                    }
                } catch (Exception ignored) {
                }
                // The delegate is called on this thread, outside the try, so an exception it
                // throws is not caught here.
                boolDelegate.onComplete(renamed);
                break;
            default:
                TRDiscoveryRequest.TRDiscoveryDelegate discoveryDelegate = (TRDiscoveryRequest.TRDiscoveryDelegate) target;
                // The list goes to the discovery delegate as is, and anything the delegate throws
                // is swallowed.
                ArrayList devices = (ArrayList) argument;
                try {
                    discoveryDelegate.nearbyDevicesChanged(devices);
                    break;
                } catch (Exception ignored) {
                    break;
                }
        }
    }
}
