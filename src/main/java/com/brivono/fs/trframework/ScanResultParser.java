/*
 * Builds a peripheral from one Bluetooth scan result, its RSSI and record.
 */
package com.brivono.fs.trframework;

import android.bluetooth.BluetoothDevice;

public interface ScanResultParser {
    PeripheralBase parseScanResult(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord);
}
