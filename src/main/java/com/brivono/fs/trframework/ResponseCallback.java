/*
 * Finishes MTU negotiation for a TRBrokerSession. A null BleResponse stores index as the device
 * MTU, and a non-null one falls back to 23. In both cases the connection is marked as negotiated
 * and the next CompletionCallback is notified.
 */
package com.brivono.fs.trframework;

import android.bluetooth.BluetoothGattCharacteristic;

import app.utils.BleResponse;

public final class ResponseCallback implements com.brivono.fs.trframework.CharacteristicCallback {
    public final TRBrokerSession owner;
    public final CompletionCallback next;
    public final int index;

    public ResponseCallback(TRBrokerSession brokerSession, int i, CompletionCallback completionCallback) {
        this.owner = brokerSession;
        this.index = i;
        this.next = completionCallback;
    }

    @Override
    public final void onCharacteristic(PeripheralBase peripheralBase, BluetoothGattCharacteristic bluetoothGattCharacteristic, BleResponse bleResponse) {
        TRBrokerSession brokerSession = this.owner;
        if (bleResponse == null) {
            brokerSession.deviceStatus.mtu = this.index;
        } else {
            brokerSession.deviceStatus.mtu = 23;
        }
        brokerSession.connection.mtuNegotiated = true;
        TRBrokerSession.notifyFinished(this.next);
    }
}
