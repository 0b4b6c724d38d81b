/*
 * Runs one of three actions on a BleScanManager, chosen by taskType. Type 0 opens a GATT
 * connection to the session's current device. Type 1 restarts the session timers, sets the session
 * state to 99 and closes its GATT. Any other type resets a nonzero scan mode to 0 and restarts a
 * running scan, but only when no stop was requested and the session is not busy.
 */
package com.evrivo.developmentkit;

public final class ConnectTask implements Runnable {
    public final BleScanManager controller;
    public final int taskType;

    public ConnectTask(BleScanManager controller, int taskType) {
        this.taskType = taskType;
        this.controller = controller;
    }

    @Override
    public final void run() {
        switch (this.taskType) {
            default:
                if (!this.controller.session.stopRequested && !this.controller.session.busy) {
                    BleScanManager scanManager = this.controller;
                    if (scanManager.scanMode != 0) {
                        scanManager.scanMode = 0;
                        if (scanManager.scanning) {
                            // The scan is stopped and started again so that a scan already running
                            // picks up the new mode; an idle scan just keeps the value for its
                            // next start.
                            scanManager.stopLeScan();
                            scanManager.startLeScan();
                        }
                    }
                }
                return;
            case 0:
                BleScanManager connectManager = this.controller;
                GattSessionManager session = connectManager.session;
                // Connects with autoConnect false and transport 2, routing every GATT callback
                // through the session's connectCallback.
                session.sessionState.device.connectGatt(connectManager.context, false, session.connectCallback, 2);
                return;
            case 1:
                GattSessionManager timedOutSession = this.controller.session;
                timedOutSession.restartTimers();
                timedOutSession.state = 99;
                // Mirrors GattSessionManager.disconnectAndReset, and also sets the idle state 99
                // first.
                timedOutSession.closeGatt(timedOutSession.gatt);

    }
  }
}
