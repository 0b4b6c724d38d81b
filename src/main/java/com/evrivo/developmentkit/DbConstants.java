package com.evrivo.developmentkit;

/**
 * Names of the preference stores and files that hold the generated device keys.
 *
 * There are two stores and two files. Each name has one value for the writer and every reader:
 * - store one: written by DeviceKeyThread (prefsName/prefsKey), read by KeyLoaderTask and by
 *   ArcBlue's migration (prefsFileName/prefsKeyName);
 * - store two: written by KeyDerivationTask (Gen), read by ByteMath variant 0
 *   (preferencesName/preferenceKey) and by ArcBlue (secondPrefsFileName/secondPrefsKeyName);
 * - key file: written by FileKeyWriter, read by KeyLoaderTask and ArcBlue (keyFileName);
 * - id file: written by KeyGenerator2 (DeviceInfoProvider), read by ByteMath variant 1
 *   (fileName) and ArcBlue (idFileName).
 */
public final class DbConstants {
    private static final String DEVICE_KEY_PREFS = "devkit_device_key";
    private static final String DEVICE_KEY_ENTRY = "device_key";
    private static final String DERIVED_KEY_PREFS = "devkit_derived_key";
    private static final String DERIVED_KEY_ENTRY = "derived_key";
    private static final String KEY_FILE = "devkit_key.bin";
    private static final String ID_FILE = "devkit_id.bin";

    private DbConstants() {
    }

    public static String prefsName() {
        return DEVICE_KEY_PREFS;
    }

    public static String prefsFileName() {
        return DEVICE_KEY_PREFS;
    }

    public static String prefsKey() {
        return DEVICE_KEY_ENTRY;
    }

    public static String prefsKeyName() {
        return DEVICE_KEY_ENTRY;
    }

    public static String preferencesName() {
        return DERIVED_KEY_PREFS;
    }

    public static String secondPrefsFileName() {
        return DERIVED_KEY_PREFS;
    }

    public static String preferenceKey() {
        return DERIVED_KEY_ENTRY;
    }

    public static String secondPrefsKeyName() {
        return DERIVED_KEY_ENTRY;
    }

    public static String keyFileName() {
        return KEY_FILE;
    }

    public static String fileName() {
        return ID_FILE;
    }

    public static String idFileName() {
        return ID_FILE;
    }
}
