/*
 * Static helpers that test a GATT characteristic's property bits, and test whether the device's
 * Bluetooth adapter exists and is on.
 */
package com.oblevex.justinmobile.obscured;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.content.Context;

@TargetApi(18)
public class BleUtils {
    public static boolean isReadable(BluetoothGattCharacteristic bluetoothGattCharacteristic) {
        // Bit 2 is BluetoothGattCharacteristic.PROPERTY_READ.
        return (bluetoothGattCharacteristic.getProperties() & 2) != 0;
    }

    public static boolean isBluetoothEnabled(Context context) {
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService("bluetooth")).getAdapter();
        // A device without Bluetooth has a null adapter and is reported as disabled.
        return adapter != null && adapter.isEnabled();
    }

    public static boolean isNotifiable(BluetoothGattCharacteristic bluetoothGattCharacteristic) {
        // Bit 16 is PROPERTY_NOTIFY.
        return (bluetoothGattCharacteristic.getProperties() & 16) != 0;
    }

    public static boolean isWritable(BluetoothGattCharacteristic bluetoothGattCharacteristic) {
        // 12 combines PROPERTY_WRITE (8) and PROPERTY_WRITE_NO_RESPONSE (4), so either kind of
        // write makes this true.
        return (bluetoothGattCharacteristic.getProperties() & 12) != 0;
    }
}
