/*
 * Wraps a descriptor callback: on a result it drops the descriptor's entry from the owner's
 * pendingDescriptors, cancels the named timer, then forwards the unchanged result to next.
 */
package com.brivono.fs.trframework;

import android.bluetooth.BluetoothGattDescriptor;

import app.utils.BleResponse;

import json.JsonUtils;

import java.util.Objects;

public final class DescriptorWriteCallback implements DescriptorCallback {
    public final GattManager owner;
    public final String timerName;
    public final DescriptorCallback next;

    public DescriptorWriteCallback(GattManager owner, String timerName, DescriptorCallback next) {
        this.owner = owner;
        this.timerName = timerName;
        this.next = next;
    }

    @Override
    public final void onDescriptorResult(PeripheralBase peripheralBase, BluetoothGattDescriptor descriptor, BleResponse outcome) {
        GattManager gattOperationTracker = owner;
        Objects.toString(peripheralBase);
        Objects.toString(outcome);
        JsonUtils.toHexString(descriptor.getValue());
        Objects.requireNonNull(gattOperationTracker);
        GattManager gattOperationTracker2 = owner;
        // Removing the entry before next runs means next sees the descriptor operation as
        // finished; keyFor must give the same key that was used when the entry was added.
        gattOperationTracker2.pendingDescriptors.remove(gattOperationTracker2.keyFor(descriptor));
        UUTimer.cancel(timerName);
        next.onDescriptorResult(peripheralBase, descriptor, outcome);
    }
}
