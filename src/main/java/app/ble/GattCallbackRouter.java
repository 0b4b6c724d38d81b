package app.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import app.utils.BleResponse;
import com.brivono.fs.trframework.GattManager;
import com.evrivo.developmentkit.AppPrefs;

/**
 * The BluetoothGattCallback of one GattManager. The stack calls it on a binder thread; every
 * callback is handed to the GATT worker so the manager's maps and slots are only touched there,
 * in the order the stack reported them.
 */
public final class GattCallbackRouter extends BluetoothGattCallback {
    public final GattManager manager;

    public GattCallbackRouter(GattManager manager) {
        this.manager = manager;
    }

    /**
     * A non-zero status becomes an error; zero is success, which the GATT layer passes as null.
     */
    public static BleResponse errorFor(String method, int status) {
        return status == BluetoothGatt.GATT_SUCCESS ? null : BleResponse.gattError(method, status);
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        AppPrefs.dispatch(new Runnable() {
            @Override
            public void run() {
                manager.onConnectionStateChanged(gatt, status, newState);
            }
        });
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        AppPrefs.dispatch(new Runnable() {
            @Override
            public void run() {
                GattManager.completeServiceDiscovery(manager, errorFor("discoverServices", status));
            }
        });
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        AppPrefs.dispatch(new Runnable() {
            @Override
            public void run() {
                GattManager.completeRead(manager, characteristic, errorFor("readCharacteristic", status));
            }
        });
    }

    /**
     * From API 33 the value comes as an argument; it is copied onto the characteristic so the
     * callbacks can keep reading characteristic.getValue() as on older releases.
     */
    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
        AppPrefs.dispatch(new Runnable() {
            @Override
            public void run() {
                characteristic.setValue(value);
                GattManager.completeRead(manager, characteristic, errorFor("readCharacteristic", status));
            }
        });
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        AppPrefs.dispatch(new Runnable() {
            @Override
            public void run() {
                GattManager.completeWrite(manager, characteristic, errorFor("writeCharacteristic", status));
            }
        });
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // The value is taken now: the stack may overwrite it with the next notification before
        // the worker runs.
        byte[] value = characteristic.getValue();
        AppPrefs.dispatch(new Runnable() {
            @Override
            public void run() {
                characteristic.setValue(value);
                manager.notifyChanged(characteristic);
            }
        });
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
        AppPrefs.dispatch(new Runnable() {
            @Override
            public void run() {
                characteristic.setValue(value);
                manager.notifyChanged(characteristic);
            }
        });
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        AppPrefs.dispatch(new Runnable() {
            @Override
            public void run() {
                GattManager.completeDescriptor(manager, descriptor, errorFor("readDescriptor", status));
            }
        });
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        AppPrefs.dispatch(new Runnable() {
            @Override
            public void run() {
                GattManager.completeDescriptor(manager, descriptor, errorFor("writeDescriptor", status));
            }
        });
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        AppPrefs.dispatch(new Runnable() {
            @Override
            public void run() {
                if (status == BluetoothGatt.GATT_SUCCESS && manager.framework != null) {
                    manager.framework.rssi = rssi;
                }
                GattManager.completeRssi(manager, errorFor("readRemoteRssi", status));
            }
        });
    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        AppPrefs.dispatch(new Runnable() {
            @Override
            public void run() {
                manager.completeMtu(errorFor("requestMtu", status));
            }
        });
    }
}
