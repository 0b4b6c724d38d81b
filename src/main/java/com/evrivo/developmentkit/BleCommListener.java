package com.evrivo.developmentkit;

/**
 * Callbacks for BLE device connection, discovery, status changes and opcode reads.
 */
public interface BleCommListener {
    void onDeviceConnect(BleDevice bleDevice);
    void onDeviceDisconnect(BleDevice bleDevice);
    void onNewDeviceFound(BleDevice bleDevice);
    void onUpdateDeviceFound(BleDevice bleDevice);
    void onStatusUpdate(int status);
    void onOPcodeRead(BleDevice device, byte opcode);
}
