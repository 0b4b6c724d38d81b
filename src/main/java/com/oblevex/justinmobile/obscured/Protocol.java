package com.oblevex.justinmobile.obscured;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.oblevex.justinmobile.sdk.ble.JustinBleService;
import com.oblevex.justinmobile.sdk.model.MobileKey;

/**
 * A lock protocol session over a connected GATT service ("0100": {@link BleKeySession}, "0200":
 * {@link KeyBleSession}), made by {@link ProtocolFactory} once the lock has told its version. The
 * session listens to the service's broadcasts with its own receiver.
 */
public abstract class Protocol {

    /** Whether the session's watchdog is armed; the sessions disarm it once the lock answered. */
    public static final class Timer {
        public boolean enabled;

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    public final Context context;
    public final JustinBleService bleService;
    public final ConnectionConfig config;
    public final Timer timer = new Timer();
    public MobileKey mobileKey;
    public BroadcastReceiver receiver;
    public boolean active;
    public boolean writeInProgress;

    public Protocol(Context context, JustinBleService bleService, ConnectionConfig config) {
        this.context = context;
        this.bleService = bleService;
        this.config = config;
    }

    public abstract void startSession(MobileKey mobileKey);

    /** The protocol versions the session speaks. */
    public abstract String[] getCharacteristicCodes();

    /** Stops listening to the service. */
    public void clearConnection() {
        writeInProgress = false;
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException notRegistered) {
                // Not registered (yet): nothing to undo.
            }
        }
    }

    public void onDisconnect() {
        config.setConnected(false);
        clearConnection();
    }

    public void clearState() {
        active = false;
        clearConnection();
    }

    public boolean isActive() {
        return active;
    }

    public void stop() {
        clearState();
    }

    /** A lost connection is retried until the key has been handed to the lock. */
    public boolean shouldRetry() {
        return !config.isRetryBlocked();
    }
}
