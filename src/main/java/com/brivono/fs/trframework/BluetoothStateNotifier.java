/*
 * Broadcast receiver holding scan listeners; subclasses define how an event reaches one listener.
 */
package com.brivono.fs.trframework;

import android.content.BroadcastReceiver;

import java.util.ArrayList;

public abstract class BluetoothStateNotifier extends BroadcastReceiver {
    public ArrayList listeners;

    public abstract void dispatchEvent(ScanEventListener listener);
}
