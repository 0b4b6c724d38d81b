package com.brivono.fs.trframework;

import app.utils.BleResponse;

/**
 * Timer delegate that ends a connect or a disconnect the stack never finished: the connection is
 * closed as if the stack had reported it down, and the listener hears the stored error.
 */
public final class GattWatchdog implements UUTimer$TimerDelegate {
    public static final int CONNECT = 0;
    public static final int DISCONNECT = 28;

    public final GattManager owner;
    /**
     * Random id of the disconnect this watchdog guards, for the log.
     */
    public final String id;
    public final BleResponse error;
    public final int kind;

    public GattWatchdog(GattManager owner, String id, BleResponse error, int kind) {
        this.owner = owner;
        this.id = id;
        this.error = error;
        this.kind = kind;
    }

    @Override
    public final void onTimer(UUTimer timer, Object data) {
        // The timer thread is not the GATT worker, so the work is handed over to it.
        com.evrivo.developmentkit.AppPrefs.dispatch(new Runnable() {
            @Override
            public void run() {
                if (kind == CONNECT && owner.connected) {
                    // The link came up just as the timer fired; it is taken down the normal way.
                    owner.scheduleDisconnect(error);
                    return;
                }
                // A connect still pending, or a disconnect the stack never confirmed: closing
                // the client ends both, and the listener hears the stored error.
                owner.handleDisconnected(error, 0);
            }
        });
    }
}
