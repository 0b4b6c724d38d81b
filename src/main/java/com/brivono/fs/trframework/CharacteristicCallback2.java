/*
 * Routes a characteristic result to one of two handlers chosen by kind. Kind 1 treats the target
 * as a pending write queue, advancing it through the broker on a null response. Any other kind
 * forwards the peripheral and value to a CharacteristicListener target.
 */
package com.brivono.fs.trframework;

import android.bluetooth.BluetoothGattCharacteristic;

import app.utils.BleResponse;

import java.util.ArrayList;

public final class CharacteristicCallback2 implements CharacteristicCallback {
    public final TRBrokerSession broker;
    public final Object target;
    public final int kind;

    @Override // com.brivono.fs.trframework.CharacteristicCallback
    public final void onCharacteristic(PeripheralBase peripheralBase, BluetoothGattCharacteristic bluetoothGattCharacteristic, BleResponse characteristicValue) {
        switch (this.kind) {
            // A non-null response leaves the queue untouched and nothing more is written, so the
            // chain stops at that entry.
            case 1:
                // On success drop the finished entry and continue with the rest of the queue
                if (characteristicValue == null) {
                    ((ArrayList) this.target).remove(0);
                    // Removing first means writeNext receives the list without the entry just
                    // completed.
                    this.broker.writeNext((ArrayList) this.target);
                }
                return;
            default:
                ((CharacteristicListener) this.target).onCharacteristicResult(peripheralBase, characteristicValue);
                return;
        }
    }

    /**
     * The target's type must match kind: an ArrayList for 1, a CharacteristicListener otherwise.
     */
    public CharacteristicCallback2(TRBrokerSession brokerSession, Object obj, int i) {
        this.kind = i;
        this.broker = brokerSession;
        this.target = obj;
    }
}
