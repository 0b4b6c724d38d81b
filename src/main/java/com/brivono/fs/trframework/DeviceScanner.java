package com.brivono.fs.trframework;

import java.util.ArrayList;

/**
 * Base for scanners that collect devices and react to scan, session and app lifecycle events.
 */
public abstract class DeviceScanner implements UUBluetoothScanner$Listener, ScanEventListener, TRAppLifecycleObserver.Listener {
    public ArrayList devices;
    /**
     * The discovery the scanner serves; null when none is running. TRFramework sets and clears
     * it under the scanner's lock before it calls startScan.
     */
    public TRDiscoveryRequest activeDiscovery;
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

    /**
     * Drops the device from the found list, so the next scan reports it as new.
     */
    public void removeDevice(TRDevice device) {
        synchronized (this) {
            if (devices != null) {
                devices.remove(device);
            }
        }
    }

    /**
     * Restarts scanning once a device operation, which stops it first, has ended.
     */
    public void resumeScanning() {
        startScan();
    }

    /**
     * Drops a device whose operation has ended from the found list, so the next scan reports it
     * again with its changed state.
     */
    public void releaseDevice(TRDevice device) {
        synchronized (this) {
            if (devices != null) {
                devices.remove(device);
            }
        }
    }
}
