package com.brivono.fs.trframework;

import android.bluetooth.BluetoothGattCharacteristic;

import gatt.GattResult;

/**
 * Receives the result of an operation on a characteristic.
 */
public interface CharacteristicCallback {
	void onCharacteristic(PeripheralBase record,
						  BluetoothGattCharacteristic target, GattResult result);
}
