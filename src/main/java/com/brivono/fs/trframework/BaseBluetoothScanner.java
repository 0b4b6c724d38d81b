/*
 * Holds shared state and static helpers for Bluetooth LE scanners. Subclasses supply starting,
 * stopping, the scanning test and the handling of each scan result. passesFilters runs the filter
 * list over a found peripheral and remembers IgnoreForever addresses in ignoredAddresses.
 * deliverPeripheral then passes the peripheral to the listener, but only while a scan is still
 * active.
 */
package com.brivono.fs.trframework;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;

import scanning.ScanTimer;

public abstract class BaseBluetoothScanner implements BluetoothAdapter.LeScanCallback {
    public BluetoothAdapter adapter;
    public boolean scanActive = false;
    public BluetoothLeScanner leScanner;
    public ScanTimer timeoutTimer;
    public ArrayList filters;
    public ScanResultParser scanSession;
    /**
     * Keys are device addresses mapped to true, written by passesFilters while it holds the
     * scanner's monitor.
     */
    public HashMap ignoredAddresses;
    public UUBluetoothScanner$Listener listener;

    public abstract boolean isScanning();

    public abstract void onScanResult(ScanResult scanResult, UUBluetoothScanner$Listener listener);

    public abstract void startScan();

    public abstract void stopScan();

    /**
     * Filters run in list order, and the first IgnoreForever or IgnoreOnce result returns false.
     * Any other result moves on to the next filter, so a null or empty list passes every
     * peripheral.
     */
    public static boolean passesFilters(BaseBluetoothScanner baseBluetoothScanner, PeripheralBase peripheralBase) {
        ArrayList filters = baseBluetoothScanner.filters;
        if (filters != null) {
            Iterator it = filters.iterator();
            while (it.hasNext()) {
                UUPeripheralFilter$Result filter = ((PeripheralFilter) it.next()).filter(peripheralBase);
                if (filter == UUPeripheralFilter$Result.IgnoreForever) {
                    BluetoothDevice bluetoothDevice = peripheralBase.device;
                    // The put runs under the scanner's own monitor, because HashMap has no locking
                    // of its own.
                    synchronized (baseBluetoothScanner) {
                        baseBluetoothScanner.ignoredAddresses.put(bluetoothDevice.getAddress(), Boolean.valueOf(true));
                    }
                } else if (filter != UUPeripheralFilter$Result.IgnoreOnce) {
                    continue;
                }
                return false;
            }
        }
        return true;
    }

    /**
     * While scanning, a null listener or null peripheral is dropped, and an exception from the
     * listener is caught here instead of reaching the caller. Once scanning has stopped, the
     * peripheral is not delivered and stopScan is called instead.
     */
    public static void deliverPeripheral(BaseBluetoothScanner baseBluetoothScanner, PeripheralBase peripheralBase, UUBluetoothScanner$Listener listener) {
        if (baseBluetoothScanner.isScanning()) {
            Objects.toString(peripheralBase);
            if (listener != null && peripheralBase != null) {
                try {
                    listener.onPeripheralFound(baseBluetoothScanner, peripheralBase);
                } catch (Exception unused) {
                    synchronized (BaseBluetoothScanner.class) {
                    }
                }
            }
            return;
        }
        Objects.toString(peripheralBase);
        baseBluetoothScanner.stopScan();
    }
}
