/*
 * Handles a characteristic read for a tethered broker session by storing the characteristic's
 * value as the owner's challenge, then signalling the completion callback so the next step can use
 * it.
 */
package com.brivono.fs.trframework;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.Objects;

import app.utils.BleResponse;

public final class CharacteristicReadCallback implements CharacteristicCallback {
  public final TetheredBrokerSession owner;
  public final CompletionCallback callback;

  public CharacteristicReadCallback(final TetheredBrokerSession owner, final CompletionCallback callback) {
    super();
    this.owner = owner;
    this.callback = callback;
  }

  @Override
  public final void onCharacteristic(final PeripheralBase scanRecord, final BluetoothGattCharacteristic bluetoothGattCharacteristic, final BleResponse valueHolder) {
    final TetheredBrokerSession owner = this.owner;
    final CompletionCallback callback = this.callback;
    Objects.requireNonNull(owner);
    // The value comes from the characteristic object, not from the BleResponse argument. It must
    // be stored before onFinished so the continuation sees it.
    owner.challenge = bluetoothGattCharacteristic.getValue();
    callback.onFinished();
  }
}
