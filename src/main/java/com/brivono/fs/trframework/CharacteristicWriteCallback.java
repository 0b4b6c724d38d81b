/*
 * Wraps a characteristic callback so that, when a GATT result arrives, the owning GattManager
 * stops tracking the operation and its named timer is cancelled before the result goes to the next
 * callback. Kind 0 clears the entry from pendingWrites, kind 1 from pendingReads and any other
 * kind from pendingNotifications, each keyed by keyFor(characteristic).
 */
package com.brivono.fs.trframework;

import android.bluetooth.BluetoothGattCharacteristic;

import app.utils.BleResponse;

import json.JsonUtils;

import java.util.Objects;

public final class CharacteristicWriteCallback implements CharacteristicCallback {
    public final int kind;
    public final CharacteristicCallback next;
    public final GattManager owner;
    public final String timerName;

    public CharacteristicWriteCallback(GattManager owner, String timerName, CharacteristicCallback next, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.timerName = timerName;
        this.next = next;
    }

    @Override
    public final void onCharacteristic(PeripheralBase peripheralBase, BluetoothGattCharacteristic characteristic, BleResponse outcome) {
        int callbackKind = this.kind;
        if (callbackKind != 0) {
            if (callbackKind == 1) {
                GattManager gattOperationTracker = this.owner;
                Objects.toString(peripheralBase);
                Objects.toString(outcome);
                JsonUtils.toHexString(characteristic.getValue());
                // requireNonNull throws if the owner is null, before any tracking map is touched.
                Objects.requireNonNull(gattOperationTracker);
                GattManager gattOperationTracker2 = this.owner;
                // The pending entry is removed before next runs, so next already sees the
                // operation as finished.
                gattOperationTracker2.pendingReads.remove(gattOperationTracker2.keyFor(characteristic));
                // Cancelling the timer keeps its delayed task from running after the result has
                // come in.
                UUTimer.cancel(this.timerName);
                this.next.onCharacteristic(peripheralBase, characteristic, outcome);
                return;
            }
            GattManager gattOperationTracker3 = this.owner;
            Objects.toString(peripheralBase);
            Objects.toString(outcome);
            JsonUtils.toHexString(characteristic.getValue());
            Objects.requireNonNull(gattOperationTracker3);
            // This kind cancels the timer before removing the entry; the other kinds do the
            // reverse.
            UUTimer.cancel(this.timerName);
            GattManager gattOperationTracker4 = this.owner;
            gattOperationTracker4.pendingNotifications.remove(gattOperationTracker4.keyFor(characteristic));
            this.next.onCharacteristic(peripheralBase, characteristic, outcome);
            return;
        }
        GattManager gattOperationTracker5 = this.owner;
        Objects.toString(peripheralBase);
        Objects.toString(outcome);
        JsonUtils.toHexString(characteristic.getValue());
        Objects.requireNonNull(gattOperationTracker5);
        GattManager gattOperationTracker6 = this.owner;
        gattOperationTracker6.pendingWrites.remove(gattOperationTracker6.keyFor(characteristic));
        UUTimer.cancel(this.timerName);
        // The peripheral, characteristic and outcome are passed on unchanged.
        this.next.onCharacteristic(peripheralBase, characteristic, outcome);
    }
}
