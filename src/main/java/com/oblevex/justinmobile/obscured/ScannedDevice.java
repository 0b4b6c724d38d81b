package com.oblevex.justinmobile.obscured;

import android.bluetooth.BluetoothDevice;

public class ScannedDevice {
    public final BluetoothDevice device;
    public final LockStatusFrame connection;
    public final Integer state;

    public ScannedDevice(BluetoothDevice bd, int currentState, LockStatusFrame connection) {
        this.device = bd;
        this.state = currentState;
        this.connection = connection;
    }

    public String getAddress() {
        return this.device.getAddress();
    }

    public String getName() {
        return this.device.getName();
    }

    public Integer getState() {
        return this.state;
    }

    /*
     * A device is "usable" if it meets these conditions:
     * - Has no valid connection status
     * OR
     * - Has status 1 or 2
     * AND
     * - Is in range
     */
    public boolean isUsable() {
        // With no valid connection header the device counts as usable. Otherwise the status must
        // be 1 or 2 and the range info must report in range; range info is only read when the
        // status matches.
        return (!this.hasConnection()) || (
                ((this.connection.getStatus() == 1) || (this.connection.getStatus() == 2)) && (this.connection.getRangeInfo().isInRange()));
    }

    public boolean hasConnection() {
        // Null-safe: a missing connection is treated the same as one with an invalid header.
        return (this.connection != null) && this.connection.isHeaderValid();
    }
}
