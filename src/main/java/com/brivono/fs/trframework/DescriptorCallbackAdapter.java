package com.brivono.fs.trframework;

import android.bluetooth.BluetoothGattDescriptor;

import gatt.GattResult;

/**
 * Passes a descriptor result on to the owner's handler and target; the record and descriptor are
 * not used.
 */
public final class DescriptorCallbackAdapter implements DescriptorCallback {
    public final DescriptorOwner owner;

    public DescriptorCallbackAdapter(DescriptorOwner owner) {
        this.owner = owner;
    }

    @Override
    public final void onDescriptorResult(ScanRecord scanRecord, BluetoothGattDescriptor descriptor,
            GattResult result) {
        DescriptorOwner owner = this.owner;
        ResultHandler.handle(owner.handler, owner.target, result);
    }
}
