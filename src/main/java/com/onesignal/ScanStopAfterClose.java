package com.onesignal;

import com.evrivo.developmentkit.BleScanManager;

/**
 * Main-looper step posted by GattSessionManager when it closed a reader connection (kind 4):
 * a stop that was asked for during the session stops the LE scan now that the GATT is closed.
 */
public final class ScanStopAfterClose implements Runnable {

    public final boolean stopRequested;
    public final int kind;

    public ScanStopAfterClose(boolean stopRequested, int kind) {
        this.stopRequested = stopRequested;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind != 4) {
            return;
        }
        BleScanManager scanManager = BleScanManager.instance;
        if (stopRequested && scanManager != null) {
            scanManager.stopLeScan();
        }
    }
}
