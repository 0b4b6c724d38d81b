package com.evrivo.developmentkit;

import android.Manifest;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;

import java.security.SecureRandom;

/**
 * The phone side of a reader session: Bluetooth availability and permissions, the device
 * identity bytes mixed into session and file keys, challenges, and the short vibrations that
 * confirm or refuse an opening.
 */
public final class BluetoothSupport {
    /** The key of the current reader session, set by BleScanManager when it starts one. */
    public static byte[] sessionKey;

    private static final SecureRandom RANDOM = new SecureRandom();

    private BluetoothSupport() {
    }

    /**
     * The device id: the 8 bytes of Settings.Secure.ANDROID_ID (16 hex digits). Where that is
     * missing or not hex, 8 zero bytes, so the key derivations still get a fixed-size input.
     */
    public static byte[] getDeviceId(Context context) {
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            // no resolver (tests, early start): fall through to the fixed id
        }
        if (androidId == null || !androidId.matches("[0-9a-fA-F]{16}")) {
            return new byte[8];
        }
        return Crypto.fromHex(androidId);
    }

    /** The id masked into a reader session key (8 bytes, see BleScanManager). */
    public static byte[] getDeviceIdBytes(Context context) {
        return getDeviceId(context);
    }

    /** The id prefixed to the install time in the key files. */
    public static byte[] getDeviceBytes(Context context) {
        return getDeviceId(context);
    }

    public static byte[] identityBytes(Context context) {
        return getDeviceId(context);
    }

    /** A fresh 16-byte challenge for the reader. */
    public static byte[] createChallenge() {
        byte[] challenge = new byte[16];
        RANDOM.nextBytes(challenge);
        return challenge;
    }

    /** Whether the phone has a Bluetooth adapter at all. */
    public static boolean isAvailable(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager != null && manager.getAdapter() != null;
    }

    /** Scan and connect permissions: the Android 12 pair, or location before it. */
    public static boolean hasBluetoothPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return granted(context, Manifest.permission.BLUETOOTH_SCAN)
                    && granted(context, Manifest.permission.BLUETOOTH_CONNECT);
        }
        return granted(context, Manifest.permission.ACCESS_FINE_LOCATION)
                || granted(context, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private static boolean granted(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** One vibration of the given length; phones without a vibrator stay silent. */
    public static void vibrate(Context context, int millis) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        vibrator.vibrate(VibrationEffect.createOneShot(millis, VibrationEffect.DEFAULT_AMPLITUDE));
    }

    /** Three short pulses, told apart from the single pulse of a success. */
    public static void notifyFailure(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        vibrator.vibrate(VibrationEffect.createWaveform(new long[] {0, 80, 80, 80, 80, 80}, -1));
    }
}
