package com.oblevex.justinmobile.obscured;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.oblevex.justinmobile.sdk.exceptions.JustinException;

/**
 * What a BLE opening needs: a Bluetooth adapter (504 without), the scan and connect permissions
 * (API 31+) or fine location (505 from API 29, 502 before), and for an opening the adapter on (405).
 */
public final class PermissionChecker {

    public static JustinException checkPermissions(Context context) {
        if (adapter(context) == null) {
            return new JustinException(504);
        }
        if (Build.VERSION.SDK_INT >= 31) {
            if (!granted(context, Manifest.permission.BLUETOOTH_SCAN) || !granted(context, Manifest.permission.BLUETOOTH_CONNECT)) {
                return new JustinException(505);
            }
        } else if (isPermissionCheckRequired(context) && !granted(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            return new JustinException(Build.VERSION.SDK_INT >= 29 ? 505 : 502);
        }
        return null;
    }

    public static JustinException requirePermissions(Context context) {
        JustinException error = checkPermissions(context);
        if (error == null && !adapter(context).isEnabled()) {
            error = new JustinException(405);
        }
        return error;
    }

    public static boolean isPermissionCheckRequired(Context context) {
        return Build.VERSION.SDK_INT >= 23;
    }

    public static boolean isScanCheckRequired(Context context) {
        return Build.VERSION.SDK_INT >= 31;
    }

    public static boolean granted(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static BluetoothAdapter adapter(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }
}
