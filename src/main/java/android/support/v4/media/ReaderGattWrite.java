package android.support.v4.media;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.evrivo.developmentkit.GattSessionManager;

/**
 * The GATT writes of a reader session, posted on the session's handler so they run on the main
 * looper. Kind 25 writes a frame to the reader's writable characteristic of the 00005301
 * service; kind 26 writes a characteristic whose value is already set.
 */
public final class ReaderGattWrite implements Runnable {
    public final GattSessionManager manager;
    public final BluetoothGatt gatt;
    public final Object payload;
    public final int kind;

    public ReaderGattWrite(GattSessionManager manager, BluetoothGatt gatt, Object payload, int kind) {
        this.manager = manager;
        this.gatt = gatt;
        this.payload = payload;
        this.kind = kind;
    }

    @Override
    public final void run() {
        try {
            switch (this.kind) {
                case 25: {
                    BluetoothGattCharacteristic target = this.manager.findByProperty(this.gatt,
                            BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE);
                    if (target == null) {
                        // A reader without a writable characteristic cannot take the session.
                        this.gatt.disconnect();
                        return;
                    }
                    target.setValue((byte[]) this.payload);
                    this.gatt.writeCharacteristic(target);
                    return;
                }
                default:
                    this.gatt.writeCharacteristic((BluetoothGattCharacteristic) this.payload);
                    return;
            }
        } catch (Exception e) {
            // A write on a link that already dropped; the disconnect callback tidies up.
            e.printStackTrace();
        }
    }
}
