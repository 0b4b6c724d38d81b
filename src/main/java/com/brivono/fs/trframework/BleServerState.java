package com.brivono.fs.trframework;

import android.bluetooth.BluetoothGattServer;
import android.bluetooth.le.BluetoothLeAdvertiser;

import java.util.HashMap;

/**
 * Holds the GATT server, advertiser, its callback and the devices map for a BLE server.
 */
public abstract class BleServerState {
    public BluetoothGattServer gattServer;
    public AdvertisingSetCallbackBase listener;
    public BluetoothLeAdvertiser advertiser;
    public HashMap devices;
    /**
     * Write handlers of the hosted characteristics, keyed by the characteristic's lowercase UUID
     * string.
     */
    public final HashMap characteristicHandlers = new HashMap();
}
