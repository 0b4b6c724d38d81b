/*
 * Receives the peripheral and its BleResponse when a device operation ends.
 */
package com.brivono.fs.trframework;

import app.utils.BleResponse;

public interface DeviceCallback {
    void onCompleted(PeripheralBase peripheral, BleResponse result);
}
