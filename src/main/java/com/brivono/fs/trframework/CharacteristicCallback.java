/*
 * Callback that receives a peripheral, the GATT characteristic involved and the BLE response.
 */
package com.brivono.fs.trframework;

import android.bluetooth.BluetoothGattCharacteristic;

import app.utils.BleResponse;

public interface CharacteristicCallback {
	void onCharacteristic(PeripheralBase record,
						  BluetoothGattCharacteristic target, BleResponse result);
}
