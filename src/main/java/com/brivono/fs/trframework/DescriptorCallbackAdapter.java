package com.brivono.fs.trframework;

import android.bluetooth.BluetoothGattDescriptor;

import gatt.GattResult;

/**
 * Passes a descriptor result on to the owner's handler and target; the record and descriptor are
 * not used.
 */
public final class DescriptorCallbackAdapter implements DescriptorCallback {
    public final GattManager owner;

    public DescriptorCallbackAdapter(GattManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onDescriptorResult(PeripheralBase scanRecord, BluetoothGattDescriptor descriptor,
            GattResult result) {
        GattManager owner = this.owner;
        ResultHandler.handle(owner.handler, owner.target, result);
    }
}
