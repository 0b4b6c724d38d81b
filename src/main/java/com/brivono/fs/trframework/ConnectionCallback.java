/*
 * Routes connection-phase events back to the owning TRBrokerSession, with kind choosing the
 * response branch. For kind 0, a non-null BleResponse ends the session, and a null one leads to a
 * read of the response through a ProxyAdapter. Any other kind records the response, starts the
 * disconnect timing, moves the session to state 10 and closes the peripheral's session. onTimer
 * and invoke act the same for every kind.
 */
package com.brivono.fs.trframework;

import app.bridge.ProxyAdapter;
import app.utils.BleResponse;

/**
 * Connection callbacks for a TRBrokerSession, dispatched by kind.
 */
public final class ConnectionCallback implements ResponseReceiver, UUTimer$TimerDelegate, SafeIntAction {
    public final int kind;
    public final TRBrokerSession owner;

    public ConnectionCallback(TRBrokerSession brokerSession, int i) {
        this.kind = i;
        this.owner = brokerSession;
    }

    @Override
    public final void onResponse(PeripheralBase peripheralBase, BleResponse bleResponse) {
        switch (this.kind) {
            case 0:
                // A non-null response closes the characteristic setup timing and is kept as
                // pendingResponse. The session then finishes with code 39468.
                if (bleResponse != null) {
                    this.owner.deviceStatus.metrics.characteristicSetupTime.markEnd(true);
                    TRBrokerSession brokerSession = this.owner;
                    brokerSession.deviceStatus.pendingResponse = bleResponse;
                    brokerSession.finish(39468);
                    return;
                }
                this.owner.readResponse(peripheralBase, new ProxyAdapter(this, 25));
                return;
            default:
                TRDeviceStatus tRDeviceStatus2 = this.owner.deviceStatus;
                tRDeviceStatus2.lastResponse = bleResponse;
                tRDeviceStatus2.metrics.disconnectTime.markStart();
                this.owner.updateState(10);
                BluetoothHelper.closeSession(peripheralBase);
                return;
        }
    }

    @Override
    public final void onTimer(UUTimer stateMachineBuilder, Object obj) {
        TRBrokerSession brokerSession = this.owner;
        // The timeout flag is set on the session before disconnect is called, so it is already set
        // while the disconnect runs.
        brokerSession.connectTimedOut = true;
        brokerSession.disconnect(new AesCipher(this));
    }

    @Override
    public final void invoke(int i) {
        this.owner.onCommandDone();
    }
}
