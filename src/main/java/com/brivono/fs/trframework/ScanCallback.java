package com.brivono.fs.trframework;

import app.utils.BleResponse;

/**
 * Receives the end of an RSSI read of a peripheral; the peripheral's rssi holds the new value
 * when the error is null. As a DeviceCallback it can wait on the GattManager's RSSI slot.
 */
public interface ScanCallback extends DeviceCallback {
    void onScan(PeripheralBase peripheral, BleResponse error);

    @Override
    default void onCompleted(PeripheralBase peripheral, BleResponse result) {
        onScan(peripheral, result);
    }
}
