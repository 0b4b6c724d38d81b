package com.evrivo.developmentkit;

/**
 * The timers of one GATT session. Kinds 0 and 1 are posted by restartTimers() when a session
 * ends: kind 1 (after the poll time) lets a new session start, kind 0 (after the longer timeout)
 * lets the same reader be chosen again. Kind 2 is the 10 s guard posted when a session starts; it
 * closes a session that never finished.
 */
public final class GattTask implements Runnable {
    public final GattSessionManager manager;
    public final int kind;

    public GattTask(GattSessionManager manager, int kind) {
        this.manager = manager;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // Until now doScan() and connectDeviceForRemote() answered 10 for the last reader.
                this.manager.enabled = true;
                return;
            case 1:
                // checkScanState() answers 10 while the manager is not ready.
                this.manager.ready = true;
                return;
            default:
                // Same as ConnectTask's timeout: restart the timers and close the session.
                if (GattSessionManager.sessionActive || this.manager.busy) {
                    this.manager.restartTimers();
                    this.manager.state = 99;
                    this.manager.closeGatt(this.manager.gatt);
                }
                return;
        }
    }
}
