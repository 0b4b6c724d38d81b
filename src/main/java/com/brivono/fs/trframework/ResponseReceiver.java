package com.brivono.fs.trframework;

import app.utils.BleResponse;

/**
 * Receives the end of a peripheral step with its error, null on success. It is a DeviceCallback
 * too, so a receiver can wait on any GATT step of the peripheral.
 */
public interface ResponseReceiver extends DeviceCallback {
    void onResponse(PeripheralBase peripheral, BleResponse response);

    @Override
    default void onCompleted(PeripheralBase peripheral, BleResponse result) {
        onResponse(peripheral, result);
    }
}
