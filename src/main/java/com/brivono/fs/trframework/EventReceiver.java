package com.brivono.fs.trframework;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Receives the adapter state broadcast (BluetoothAdapter.ACTION_STATE_CHANGED) and passes the new
 * state on to the registered watchers. TRFramework registers one instance and adds or removes its
 * watcher under this object's lock.
 */
public final class EventReceiver extends BluetoothStateNotifier {

    public EventReceiver() {
        this.listeners = new ArrayList();
    }

    /**
     * Adds a listener; it hears every later state change until it is removed from listeners.
     */
    @Override
    public final void dispatchEvent(ScanEventListener listener) {
        synchronized (this) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null || !BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
            return;
        }
        // A missing extra reports null, the value watchers take as "state unknown".
        Integer state = null;
        if (intent.hasExtra(BluetoothAdapter.EXTRA_STATE)) {
            state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
        }
        // The watchers are called on a snapshot, so one may unregister itself while being called.
        ArrayList snapshot;
        synchronized (this) {
            snapshot = new ArrayList(listeners);
        }
        for (Object listener : snapshot) {
            if (listener instanceof BluetoothStateAdapter) {
                try {
                    ((BluetoothStateAdapter) listener).watcher.onBluetoothStateChanged(state);
                } catch (Exception ignored) {
                    int logLevel = FrameworkLog.level;
                }
            }
        }
    }
}
