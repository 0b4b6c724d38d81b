/*
 * Carries one GattManager operation to the thread AppPrefs.dispatch runs it on, and makes the
 * matching BluetoothGatt call there. The read and discovery branches first check that the manager
 * still has a gatt. When it has none, they take the operation's slot and give its callback
 * notConnected. A call the stack refuses to start completes its slot at once with operationFailed.
 * A started call stays pending until its result or watchdog arrives.
 */
package com.brivono.fs.trframework;

import android.bluetooth.BluetoothGatt;

import java.util.Objects;

import app.utils.BleResponse;

// Runs a queued GATT action: 0 reads the RSSI, 1 disconnects, anything else discovers services.
public final class BluetoothGattTask implements Runnable {
    public final int action;
    public final GattManager manager;

    public BluetoothGattTask(GattManager manager, int action) {
        this.action = action;
        this.manager = manager;
    }

    @Override
    public final void run() {
        int i = this.action;
        if (i == 0) {
            GattManager gattManager = this.manager;
            if (gattManager.gatt == null) {
                BleResponse status = BleResponse.notConnected();
                // The slot is cleared before the callback runs, so a watchdog or a late result
                // that finds it empty does nothing.
                ChainedCallback task = gattManager.rssiTask;
                gattManager.rssiTask = null;
                gattManager.invokeCallback(task, status);
                return;
            }
            Objects.toString(gattManager.framework);
            boolean started = this.manager.gatt.readRemoteRssi();
            Objects.requireNonNull(this.manager);
            if (!started) {
                GattManager.completeRssi(this.manager, BleResponse.operationFailed("readRemoteRssi"));
            }
        } else if (i == 1) {
            GattManager gattManager = this.manager;
            Objects.requireNonNull(gattManager);
            try {
                Objects.toString(gattManager.framework);
                BluetoothGatt gatt = gattManager.gatt;
                if (gatt != null) {
                    // Disconnect has no slot to fail here. A missing gatt or a throwing disconnect
                    // is ignored, and the watchdog armed by scheduleDisconnect stays in charge.
                    gatt.disconnect();
                }
            } catch (Exception e) {
            }
        } else {
            GattManager gattManager = this.manager;
            if (gattManager.gatt == null) {
                BleResponse status = BleResponse.notConnected();
                ChainedCallback task = gattManager.serviceDiscoveryTask;
                gattManager.serviceDiscoveryTask = null;
                gattManager.invokeCallback(task, status);
                return;
            }
            Objects.toString(gattManager.framework);
            boolean started = this.manager.gatt.discoverServices();
            Objects.requireNonNull(this.manager);
            if (!started) {
                GattManager.completeServiceDiscovery(this.manager, BleResponse.operationFailed("discoverServices"));
            }
        }
    }
}
