package com.oblevex.justinmobile.obscured;

import android.Manifest;
import android.content.Context;

/** Bluetooth permission checks of the scanner. */
public final class BluetoothUtil {

    public static boolean isScanAllowed(Context context) {
        return PermissionChecker.granted(context, Manifest.permission.BLUETOOTH_SCAN);
    }
}
