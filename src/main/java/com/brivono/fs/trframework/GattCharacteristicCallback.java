/*
 * Turns a characteristic result into a session step chosen by kind. Kind 0 maps a non-null
 * BleResponse to code 39429 and a null one to 0, then hands that code to the target SafeIntAction
 * through TRBrokerSession.safeInvoke. Any other kind treats target as a TRBrokerSession and reads
 * the next packet only when the response is null.
 */
package com.brivono.fs.trframework;

import android.bluetooth.BluetoothGattCharacteristic;

import app.utils.BleResponse;

public final class GattCharacteristicCallback implements CharacteristicCallback {
    public final int kind;
    public final Object target;

    public GattCharacteristicCallback(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onCharacteristic(PeripheralBase peripheralBase, BluetoothGattCharacteristic bluetoothGattCharacteristic, BleResponse bleResponse) {
        switch (this.kind) {
            case 0:
                int i = 0;
                if (bleResponse != null) {
                    i = 39429;
                }
                TRBrokerSession.safeInvoke((SafeIntAction) this.target, i);
                return;
            default:
                TRBrokerSession brokerSession = (TRBrokerSession) this.target;
                if (bleResponse == null) {
                    brokerSession.readNextPacket();
                }
                return;
        }
    }
}
