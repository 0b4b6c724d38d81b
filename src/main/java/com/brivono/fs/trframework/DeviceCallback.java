package com.brivono.fs.trframework;

import utils.GattStatus;

/**
 * Receives the outcome of a GATT step for one peripheral, with its status.
 */
public interface DeviceCallback {
    void onCompleted(PeripheralBase peripheral, GattStatus result);
}
