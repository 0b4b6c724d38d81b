/*
 * A ScanEventListener that only stores the TRFramework.BluetoothStateWatcher it was built with.
 */
package com.brivono.fs.trframework;

public final class BluetoothStateAdapter implements ScanEventListener {
    public final TRFramework.BluetoothStateWatcher watcher;

    public BluetoothStateAdapter(TRFramework.BluetoothStateWatcher bluetoothStateWatcher) {
        this.watcher = bluetoothStateWatcher;
    }
}
