/*
 * Abstract base for a Bluetooth power manager that also listens for scan events. It holds the
 * adapter, a power state and the power-on and power-cycle delegates; subclasses implement
 * switching power, power cycling and waiting for a state.
 */
package com.brivono.fs.trframework;

import android.bluetooth.BluetoothAdapter;

public abstract class PowerManagerBase implements ScanEventListener {
    public BluetoothAdapter bluetoothAdapter;
    public UUBluetoothPowerManager.PowerCycleDelegate powerCycleDelegate;
    public int powerState;
    public UUBluetoothPowerManager.PowerOnDelegate powerOnDelegate;

    public abstract void setPowerOn(boolean on);

    public abstract void startPowerCycle(UUBluetoothPowerManager.PowerCycleDelegate delegate);

    public abstract boolean waitForState(int state);
}
