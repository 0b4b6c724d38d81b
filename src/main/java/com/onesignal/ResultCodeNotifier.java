package com.onesignal;

import android.content.Context;

import com.evrivo.developmentkit.ArcBlue;
import com.evrivo.developmentkit.BleCommCallback;

import java.util.ArrayList;

/**
 * Hands one STiD SDK result code on to its listeners; callers post it to the main looper, so the
 * listeners run there. Kind 1 ends a BLE session (app.utils.SharedUtils.postVcardNotify), kind 2
 * reports a tamper or intrusion code (SharedUtils.postDelayedInt), kind 6 ends a card transfer
 * (com.brivono.fs.trframework.BackgroundWorker, code 0 on success).
 */
public final class ResultCodeNotifier implements Runnable {
    public final int code;
    public final int kind;

    public ResultCodeNotifier(int code, int kind) {
        this.code = code;
        this.kind = kind;
    }

    @Override
    public final void run() {
        ArcBlue arcBlue = ArcBlue.instance;
        switch (this.kind) {
            case 1: {
                // The list is copied, so a listener that unregisters itself does not break the
                // loop.
                ArrayList listeners = events.JsonUtils.bleCommListeners;
                if (listeners == null) {
                    return;
                }
                for (Object listener : new ArrayList<Object>(listeners)) {
                    ((BleCommCallback) listener).onBleCommEnd(this.code);
                }
                return;
            }
            case 2:
                // ArcBlue is the SDK's tamper listener: it wipes the secrets on 51 and stops the
                // service. Without an instance nothing is running that could be stopped.
                if (arcBlue != null) {
                    arcBlue.onTamperAndIntrusionDetected(this.code);
                }
                return;
            case 6: {
                // The transfer's failures go through the same report (codes 10, 11 or the
                // server's), so the app hears the success the same way.
                Context context = arcBlue != null ? arcBlue.appContext : null;
                if (context != null) {
                    events.JsonUtils.reportError(context, this.code);
                }
                return;
            }
            default:
                throw new IllegalArgumentException("unknown kind " + this.kind);
        }
    }
}
