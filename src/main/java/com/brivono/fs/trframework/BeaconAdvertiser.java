package com.brivono.fs.trframework;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.AdvertisingSetCallback;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;

import java.util.HashMap;

/**
 * The framework's own BLE server: the advertiser used for tethered opens and the GATT server that
 * hosts the challenge characteristic. leAdvertiser and advertisingSetCallback name the same
 * objects as the inherited advertiser and listener, for the callers that stop advertising by those
 * names.
 */
public final class BeaconAdvertiser extends BleServerState {
    public BluetoothLeAdvertiser leAdvertiser;
    public AdvertisingSetCallback advertisingSetCallback;

    public BeaconAdvertiser(Context context) {
        this.devices = new HashMap();
        this.listener = new AdvertisingSetCallbackBase() {
        };
        this.advertisingSetCallback = this.listener;
        // Without Bluetooth (or without the permission) the server stays empty; every user
        // checks for null or catches, so the framework still initializes.
        try {
            BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter adapter = manager.getAdapter();
            if (adapter != null) {
                this.advertiser = adapter.getBluetoothLeAdvertiser();
                this.leAdvertiser = this.advertiser;
            }
            this.gattServer = manager.openGattServer(context, new ServerCallback());
        } catch (Exception ex) {
            int logLevel = FrameworkLog.level;
        }
    }

    /**
     * Tracks connected devices and hands characteristic writes to the handler registered for the
     * characteristic.
     */
    private final class ServerCallback extends BluetoothGattServerCallback {
        @Override
        public void onConnectionStateChange(BluetoothDevice device, int status, int newState) {
            synchronized (devices) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    devices.put(device.getAddress(), device);
                } else {
                    devices.remove(device.getAddress());
                }
            }
        }

        @Override
        public void onCharacteristicWriteRequest(BluetoothDevice device, int requestId, BluetoothGattCharacteristic characteristic,
                                                 boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
            CharacteristicWriteHandler handler =
                    (CharacteristicWriteHandler) characteristicHandlers.get(characteristic.getUuid().toString().toLowerCase());
            // The write is acknowledged before it is handled, so the peer is not kept waiting on
            // the handler.
            BluetoothGattServer server = gattServer;
            if (responseNeeded && server != null) {
                try {
                    server.sendResponse(device, requestId,
                            handler != null ? BluetoothGatt.GATT_SUCCESS : BluetoothGatt.GATT_FAILURE, offset, value);
                } catch (Exception ignored) {
                }
            }
            if (handler != null) {
                handler.onCharacteristicWrite(value);
            }
        }
    }
}
