package com.brivono.fs.trframework;

import android.bluetooth.BluetoothGattDescriptor;

import app.utils.BleResponse;

/**
 * Passes a descriptor result on to the owner, which completes the notify-state change of its
 * target; the record and descriptor are not used.
 */
public final class DescriptorCallbackAdapter implements DescriptorCallback {
    public final GattManager owner;

    public DescriptorCallbackAdapter(GattManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onDescriptorResult(PeripheralBase scanRecord, BluetoothGattDescriptor descriptor,
            BleResponse result) {
        GattManager owner = this.owner;
        GattManager.handle(owner, owner.target, result);
    }
}
