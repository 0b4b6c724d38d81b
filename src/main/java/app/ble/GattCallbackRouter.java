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
 * <p>
 * The evrivo SDK's reader session (GattSessionManager, kind 1) uses the same router through
 * {@link SessionCallbacks}, so this class does not depend on the SDK. Its callbacks go to the
 * session's main-looper handler instead, where the session posts its writes too; exactly one of
 * manager and session is set.
 */
public final class GattCallbackRouter extends BluetoothGattCallback {

    /**
     * The GATT events a reader session acts on, each called on the session's handler.
     */
    public interface SessionCallbacks {
        android.os.Handler sessionHandler();

        void onConnectionStateChange(BluetoothGatt gatt, int status, int newState);

        void onServicesDiscovered(BluetoothGatt gatt, int status);

        void onDescriptorWrite(BluetoothGatt gatt, int status);

        void onCharacteristicWrite(BluetoothGatt gatt, byte[] value, int status);

        void onCharacteristicChanged(BluetoothGatt gatt, byte[] value);
    }

    public final GattManager manager;
    public final SessionCallbacks session;
    public final int kind;

    public GattCallbackRouter(GattManager manager) {
        this.manager = manager;
        this.session = null;
        this.kind = 0;
    }

    public GattCallbackRouter(SessionCallbacks session, int kind) {
        this.manager = null;
        this.session = session;
        this.kind = kind;
    }

    /**
     * Hands one callback of the reader session to its main-looper handler.
     */
    private void toSession(Runnable step) {
        session.sessionHandler().post(step);
    }

    /**
     * A non-zero status becomes an error; zero is success, which the GATT layer passes as null.
     */
    public static BleResponse errorFor(String method, int status) {
        return status == BluetoothGatt.GATT_SUCCESS ? null : BleResponse.gattError(method, status);
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        if (session != null) {
            toSession(new Runnable() {
                @Override
                public void run() {
                    session.onConnectionStateChange(gatt, status, newState);
                }
            });
            return;
        }
        AppPrefs.dispatch(new Runnable() {
            @Override
            public void run() {
                manager.onConnectionStateChanged(gatt, status, newState);
            }
        });
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        if (session != null) {
            toSession(new Runnable() {
                @Override
                public void run() {
                    session.onServicesDiscovered(gatt, status);
                }
            });
            return;
        }
        AppPrefs.dispatch(new Runnable() {
            @Override
            public void run() {
                GattManager.completeServiceDiscovery(manager, errorFor("discoverServices", status));
            }
        });
    }

    /**
     * Before API 33 the value is on the characteristic; it is taken now and handled as the API 33
     * callback hands it.
     */
    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        onCharacteristicRead(gatt, characteristic, characteristic.getValue(), status);
    }

    /**
     * From API 33 the value comes as an argument; it is copied onto the characteristic so the
     * callbacks can keep reading characteristic.getValue() as on older releases.
     */
    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
        if (session != null) {
            // The reader session never reads, asks for RSSI or changes the MTU.
            return;
        }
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
        if (session != null) {
            byte[] written = characteristic.getValue();
            toSession(new Runnable() {
                @Override
                public void run() {
                    session.onCharacteristicWrite(gatt, written, status);
                }
            });
            return;
        }
        AppPrefs.dispatch(new Runnable() {
            @Override
            public void run() {
                GattManager.completeWrite(manager, characteristic, errorFor("writeCharacteristic", status));
            }
        });
    }

    /**
     * The value is taken now: the stack may overwrite it with the next notification before the
     * worker runs.
     */
    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        onCharacteristicChanged(gatt, characteristic, characteristic.getValue());
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
        if (session != null) {
            toSession(new Runnable() {
                @Override
                public void run() {
                    session.onCharacteristicChanged(gatt, value);
                }
            });
            return;
        }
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
        if (session != null) {
            // The reader session never reads, asks for RSSI or changes the MTU.
            return;
        }
        AppPrefs.dispatch(new Runnable() {
            @Override
            public void run() {
                GattManager.completeDescriptor(manager, descriptor, errorFor("readDescriptor", status));
            }
        });
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        if (session != null) {
            toSession(new Runnable() {
                @Override
                public void run() {
                    session.onDescriptorWrite(gatt, status);
                }
            });
            return;
        }
        AppPrefs.dispatch(new Runnable() {
            @Override
            public void run() {
                GattManager.completeDescriptor(manager, descriptor, errorFor("writeDescriptor", status));
            }
        });
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        if (session != null) {
            // The reader session never reads, asks for RSSI or changes the MTU.
            return;
        }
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
        if (session != null) {
            // The reader session never reads, asks for RSSI or changes the MTU.
            return;
        }
        AppPrefs.dispatch(new Runnable() {
            @Override
            public void run() {
                manager.completeMtu(errorFor("requestMtu", status));
            }
        });
    }
}
