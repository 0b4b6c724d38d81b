/*
 * Keeps the list of found devices and reports it, or a scan start or stop, as events through
 * CustomsProcess. Core.core_start passes the static CALLBACK and ERROR_CALLBACK to
 * initializeFramework, while start and stop hand scanCallback and stopScanCallback to the
 * framework's scan calls; foundDevices is the static list that lookups and reports read.
 */
package com.mellarel.app.sharies.Galvonia.Components;

import com.zendara.mcframework.MCDevice;
import com.zendara.mcframework.MCFramework;
import com.zendara.mcframework.MCFrameworkError;
import com.zendara.mcframework.triggers.MCTrigger;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.mellarel.app.sharies.JavaBridgeCustoms.CustomsProcess;
import com.mellarel.app.sharies.Galvonia.Customs.AnswerCode;
import com.mellarel.app.sharies.Galvonia.Customs.ConvertToWritableMap;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import galvonia.callbacks.CallbackHandler;
import galvonia.callbacks.ScanStartHandler;

public class Scan {
    public static CustomsProcess customs;
    /**
     * Static, so it is shared across instances; typed, because CallbackHandler iterates it as
     * MCDevice.
     */
    public static ArrayList<MCDevice> foundDevices = new ArrayList<>();
    public static Function1<? super ArrayList<MCDevice>, Unit> CALLBACK = new CallbackHandler(1);
    public static Function1<? super MCFrameworkError, Unit> ERROR_CALLBACK = new CallbackHandler(2);
    public static ScanStartHandler scanCallback = new ScanStartHandler(0);
    public static ScanStartHandler stopScanCallback = new ScanStartHandler(1);

    public Scan(CustomsProcess customsProcess) {
        customs = customsProcess;
    }

    /**
     * Linear search by serial number; the first match wins if serials repeat, and null comes back
     * when none matches.
     */
    public MCDevice getFoundDevice(String serialNumber) {
        Iterator it = foundDevices.iterator();
        while (it.hasNext()) {
            MCDevice device = (MCDevice) it.next();
            if (device.getSerialNumber().equals(serialNumber)) {
                return device;
            }
        }
        return null;
    }

    public void resetFoundDevice() {
        WritableMap info = Arguments.createMap();
        // devices_found is a boolean false here but an array in sendFoundDevices, so the listener
        // for SUCCESS_SCAN_CHECK must handle both types.
        info.putBoolean("devices_found", false);
        customs.processEvent(AnswerCode.SUCCESS_SCAN_CHECK.getCode(), info);
    }

    public void sendFoundDevices() {
        WritableMap info = Arguments.createMap();
        WritableArray devices = Arguments.createArray();
        // Devices are converted in list order; an empty list gives an empty array, not false.
        for (int x = 0; x < foundDevices.size(); x++) {
            devices.pushMap(ConvertToWritableMap.convertMCDeviceToMap((MCDevice) foundDevices.get(x)));
        }
        info.putArray("devices_found", devices);
        customs.processEvent(AnswerCode.SUCCESS_SCAN_CHECK.getCode(), info);
    }

    public void start(ArrayList<MCTrigger> triggers) {
        WritableMap info = Arguments.createMap();
        try {
            // No success event is sent here; scan results arrive through scanCallback, and only an
            // exception produces an event from this method.
            MCFramework.Companion.sharedFramework().scanWithTriggers(triggers, scanCallback);
        } catch (Exception e) {
            info.putMap("error", ConvertToWritableMap.convertExceptionToMap(e, "scan.start"));
            customs.processEvent(AnswerCode.ERROR_SCAN_START.getCode(), info);
        }
    }

    public void stop() {
        WritableMap info = Arguments.createMap();
        info.putBoolean("isScanning", false);
        try {
            MCFramework.Companion.sharedFramework().stopScanningForDevices(stopScanCallback);
            // The stop event is sent only after stopScanningForDevices returns without throwing,
            // and isScanning is false in both outcomes.
            customs.processEvent(AnswerCode.SUCCESS_SCAN_STOP.getCode(), info);
        } catch (Exception e) {
            info.putMap("error", ConvertToWritableMap.convertExceptionToMap(e, "scan.stop"));
            customs.processEvent(AnswerCode.ERROR_SCAN_STOP.getCode(), info);
        }
    }
}
