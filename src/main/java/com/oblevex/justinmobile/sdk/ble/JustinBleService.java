package com.oblevex.justinmobile.sdk.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.oblevex.justinmobile.obscured.ByteUtils;
import com.oblevex.justinmobile.obscured.Logger;
import com.oblevex.justinmobile.obscured.LoggerFactory;
import com.oblevex.justinmobile.sdk.BleUuids;

import java.util.List;
import java.util.UUID;

/**
 * The GATT client of a BLE opening, bound by the lock controller. It tells what happens on the
 * connection by local broadcasts: com.oblevex.bluetooth.ACTION_GATT_CONNECTED, _DISCONNECTED,
 * _SERVICES_DISCOVERED (services are discovered as soon as the lock is connected),
 * _WROTE_DESCRIPTOR, ACTION_DATA_AVAILABLE with the value read or indicated as a hex string in
 * EXTRA_DATA, and ACTION_DATA_WRITE_FINISHED.
 */
public class JustinBleService extends Service {

    public static final String ACTION_GATT_CONNECTED = "com.oblevex.bluetooth.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "com.oblevex.bluetooth.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.oblevex.bluetooth.ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_GATT_WROTE_DESCRIPTOR = "com.oblevex.bluetooth.ACTION_GATT_WROTE_DESCRIPTOR";
    public static final String ACTION_DATA_AVAILABLE = "com.oblevex.bluetooth.ACTION_DATA_AVAILABLE";
    public static final String ACTION_DATA_WRITE_FINISHED = "com.oblevex.bluetooth.ACTION_DATA_WRITE_FINISHED";
    public static final String EXTRA_DATA = "com.oblevex.bluetooth.EXTRA_DATA";

    /** The binder handed to the controller's service connection. */
    public class ParcelCreator extends Binder {
        public JustinBleService getService() {
            return JustinBleService.this;
        }
    }

    public final Logger logger = LoggerFactory.getLogger(JustinBleService.class);
    public final IBinder binder = new ParcelCreator();
    public BluetoothAdapter bluetoothAdapter;
    public BluetoothGatt bluetoothGatt;

    public final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                broadcast(ACTION_GATT_CONNECTED, null);
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                broadcast(ACTION_GATT_DISCONNECTED, null);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcast(ACTION_GATT_SERVICES_DISCOVERED, null);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcast(ACTION_DATA_AVAILABLE, value);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            broadcast(ACTION_DATA_AVAILABLE, value);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            broadcast(ACTION_DATA_WRITE_FINISHED, null);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            broadcast(ACTION_GATT_WROTE_DESCRIPTOR, null);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        close();
        return super.onUnbind(intent);
    }

    public final void broadcast(String action, byte[] value) {
        Intent intent = new Intent(action);
        if (value != null) {
            intent.putExtra(EXTRA_DATA, ByteUtils.bytesToHex(value));
        }
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    public boolean initialize() {
        BluetoothManager manager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        bluetoothAdapter = manager == null ? null : manager.getAdapter();
        return bluetoothAdapter != null;
    }

    public boolean connect(String address) {
        if (bluetoothAdapter == null || address == null) {
            logger.warn("BluetoothAdapter not initialized or unspecified address.");
            return false;
        }
        close();
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        bluetoothGatt = device.connectGatt(this, false, gattCallback);
        return bluetoothGatt != null;
    }

    public void disconnect() {
        if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();
        }
    }

    public void close() {
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
    }

    /** The lock's service, or null before discovery. */
    public List<BluetoothGattService> getSupportedGattServices() {
        if (bluetoothGatt == null) {
            return null;
        }
        BluetoothGattService service = bluetoothGatt.getService(UUID.fromString(BleUuids.SERVICE_UUID));
        return service == null ? null : java.util.Collections.singletonList(service);
    }

    public boolean readCharacteristic(BluetoothGattCharacteristic characteristic) {
        return bluetoothGatt != null && characteristic != null && bluetoothGatt.readCharacteristic(characteristic);
    }

    public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        return bluetoothGatt != null && characteristic != null && bluetoothGatt.writeCharacteristic(characteristic);
    }

    public boolean enableCharacteristicIndication(BluetoothGattCharacteristic characteristic, boolean enabled) {
        return enableUpdates(characteristic, enabled, BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
    }

    public boolean enableCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        return enableUpdates(characteristic, enabled, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
    }

    /** Turns updates on locally and writes the lock's client configuration descriptor. */
    public final boolean enableUpdates(BluetoothGattCharacteristic characteristic, boolean enabled, byte[] value) {
        if (bluetoothGatt == null || characteristic == null
                || !bluetoothGatt.setCharacteristicNotification(characteristic, enabled)) {
            return false;
        }
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(BleUuids.CLIENT_CONFIG_DESCRIPTOR_UUID));
        if (descriptor == null) {
            return false;
        }
        return bluetoothGatt.writeDescriptor(descriptor,
                enabled ? value : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE) == BluetoothGatt.GATT_SUCCESS;
    }
}
