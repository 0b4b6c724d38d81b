/*
 * Maps a protocol version string to a session implementation and sets up the broadcast receiver
 * those sessions rely on. isSupportedVersion compares against the two version constants ignoring
 * case, while createProtocol matches them exactly through a string switch and returns null for
 * anything else. registerReceiver subscribes a receiver to the six GATT actions built by
 * createIntentFilter.
 */
package com.oblevex.justinmobile.obscured;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.oblevex.justinmobile.sdk.ble.JustinBleService;

public class ProtocolFactory {

    public static final Logger logger = LoggerFactory.getLogger(ProtocolFactory.class);

    public static final String VERSION_0100 = "0100";

    public static final String VERSION_0200 = "0200";

    public static final String[] SUPPORTED_VERSIONS = {VERSION_0100, VERSION_0200};

    public static boolean isSupportedVersion(String version) {

        // Table order does not affect the result; a null version returns false because
        // equalsIgnoreCase(null) is false.
        for (int i = SUPPORTED_VERSIONS.length - 1; i >= 0; i--) {
            if (SUPPORTED_VERSIONS[i].equalsIgnoreCase(version)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A switch on a null String throws NullPointerException, so callers must pass a non-null
     * version.
     */
    public static Protocol createProtocol(String version, Context context, JustinBleService bleService, ConnectionCallback callback, ConnectionConfig connectionConfig) {

        //noinspection ConstantConditions
        switch (version) {

            case VERSION_0200:
                logger.d("ACME_BLUETOOTH_VERSION_0200");
                return new KeyBleSession(context, bleService, callback, connectionConfig);

            case VERSION_0100:
                logger.d("ACME_BLUETOOTH_VERSION_0100");
                return new BleKeySession(context, bleService, callback, connectionConfig);

        }

        // Reached for any version other than the two constants; callers get null, not an
        // exception.
        return null;
    }

    /** Registers a connection receiver for createIntentFilter's actions, sent by this app only. */
    public static void registerReceiver(Context context, BroadcastReceiver receiver) {
        // TIRAMISU and later accept an export flag on registerReceiver; older releases only have
        // the two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, createIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, createIntentFilter());
        }
    }

    /**
     * Builds a new filter on each call. LegacyConnection handles four of these actions, and its
     * switch ignores the wrote-descriptor and write-finished ones.
     */
    public static IntentFilter createIntentFilter() {

        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.oblevex.bluetooth.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.oblevex.bluetooth.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.oblevex.bluetooth.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.oblevex.bluetooth.ACTION_GATT_WROTE_DESCRIPTOR");
        intentFilter.addAction("com.oblevex.bluetooth.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("com.oblevex.bluetooth.ACTION_DATA_WRITE_FINISHED");
        return intentFilter;
    }
}
