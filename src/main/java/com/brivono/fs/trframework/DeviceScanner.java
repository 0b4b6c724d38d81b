package com.brivono.fs.trframework;

import java.util.ArrayList;

/**
 * Base for scanners that collect devices and react to scan, session and app lifecycle events.
 */
public abstract class DeviceScanner implements UUBluetoothScanner$Listener, ScanEventListener, TRAppLifecycleObserver.Listener {
    public ArrayList devices;
    /**
     * Time the current scan began.
     */
    public long scanStartTime;

    public abstract void onSessionStarted(TRBrokerSession brokerSession);

    public abstract void onSessionUpdate(TRBrokerSession brokerSession, TRDeviceStatus status);

    public abstract void onAppBackground();

    public abstract void onDeviceFound(TRDevice device);

    public abstract void startScan();

    public abstract void stopScan();
}
