/*
 * Callbacks through which Bluetooth tracker code reports connects, disconnects, discovered or
 * updated devices, status codes and opcodes that were read.
 */
package com.evrivo.developmentkit;

public interface BleCommListener {
    void onDeviceConnect(BluetoothProximityTracker bleDevice);
    void onDeviceDisconnect(BluetoothProximityTracker bleDevice);
    void onNewDeviceFound(BluetoothProximityTracker bleDevice);
    void onUpdateDeviceFound(BluetoothProximityTracker bleDevice);
    void onStatusUpdate(int status);
    void onOPcodeRead(BluetoothProximityTracker device, byte opcode);
}
