package com.brivono.fs.trframework;

import android.bluetooth.BluetoothGattServer;
import android.bluetooth.le.BluetoothLeAdvertiser;

import java.util.Objects;

/**
 * Ends a tethered primary open (the phone advertises and hosts the challenge service so the device
 * connects back) that timed out or was cancelled: it stops the advertising, removes the hosted
 * service, drops the cached session and completes the open with the error of the given code.
 */
public final class OpenTimeoutTask {
    public final TRFramework framework;
    public final SessionCache session;
    public final DKPrimaryOpenRequest request;
    public final TRBrokerSession brokerSession;
    public final TRFramework.DKPrimaryOpenDelegate completion;
    public final int kind;

    public OpenTimeoutTask(TRFramework framework, SessionCache session, DKPrimaryOpenRequest request, TRBrokerSession brokerSession,
                           TRFramework.DKPrimaryOpenDelegate completion, int kind) {
        this.framework = framework;
        this.session = session;
        this.request = request;
        this.brokerSession = brokerSession;
        this.completion = completion;
        this.kind = kind;
    }

    /**
     * @param code the framework error code to report, e.g. 39476 for a timer that fired.
     */
    public final void onTimeout(int code) {
        TRFramework framework = this.framework;
        Objects.requireNonNull(framework);
        BleServerState server = framework.gattServerHolder;
        // Failures while tearing down the BLE server are ignored so the open is still completed.
        if (server != null) {
            try {
                BluetoothLeAdvertiser advertiser = server.advertiser;
                if (advertiser != null) {
                    advertiser.stopAdvertisingSet(server.listener);
                }
            } catch (Exception ignored) {
                int logLevel = FrameworkLog.level;
            }
            try {
                BluetoothGattServer gattServer = server.gattServer;
                if (gattServer != null) {
                    gattServer.clearServices();
                }
            } catch (Exception ignored) {
                int logLevel = FrameworkLog.level;
            }
            server.characteristicHandlers.clear();
        }
        // The cached session is dropped, so the next open of this device connects directly.
        if (session != null) {
            SessionCache.evict(session);
        }
        framework.completePrimaryOpen(request, completion, TRError.fromCode(code), brokerSession.device, null, null);
    }
}
