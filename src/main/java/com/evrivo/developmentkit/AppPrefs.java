package com.evrivo.developmentkit;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Where the SDK runs its work: delegate callbacks on the main thread, slow jobs (imports,
 * database, network) on a background pool, and Bluetooth operations one at a time on a serial
 * worker so that two GATT requests are never in flight together.
 *
 * <p>It also holds the access-card SDK's state in one preferences file ({@link #prefsName}): the
 * first-run nonce that serves as the device's identity toward the servers, the one-time steps of
 * {@code ArcBlue.activate()}, the user's taptap/NFC/threshold settings and the server time of the
 * last sync. Each flag has a cached state (-1 unknown, 0 no, 1 yes) so the hot paths (scan
 * results, APDUs) read the file only once; the writers set the cache together with the file.
 */
public final class AppPrefs {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();
    private static final ExecutorService BLUETOOTH = Executors.newSingleThreadExecutor();

    private AppPrefs() {
    }

    /** Runs at once when already on the main thread, otherwise posts to it. */
    public static void runOnMainThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }

    /** Always posts to the main thread, so the caller's stack unwinds first. */
    public static void post(Runnable task) {
        MAIN.post(task);
    }

    public static void runInBackground(Runnable task) {
        BACKGROUND.execute(task);
    }

    public static void execute(Runnable task) {
        BACKGROUND.execute(task);
    }

    /** Queues a Bluetooth operation behind the ones already queued. */
    public static void dispatch(Runnable task) {
        BLUETOOTH.execute(task);
    }

    /** Sleeps without throwing; an interrupt ends the sleep early and stays flagged. */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // region Access-card SDK preferences

    /** The one preferences file of the SDK; both spellings are read by callers. */
    public static final String prefsName = "devkit_prefs";
    public static final String PREFS_NAME = prefsName;

    /** The first-run nonce (8 random hex digits and the install time in hex). */
    public static final String timestampKey = "install_nonce";
    public static final String installedKey = "installed";
    public static final String migrationKey = "secrets_migrated";
    public static final String defaultVcardKey = "default_vcard_created";
    public static final String activatedKey = "activated";
    public static final String nfcKey = "nfc_enabled";
    public static final String taptapKey = "taptap_enabled";
    public static final String sensitivityKey = "taptap_sensitivity";
    public static final String thresholdsKey = "thresholds";
    public static final String thresholdsFlagKey = "custom_thresholds";
    public static final String keysGeneratedKey = "keys_generated";
    public static final String SETUP_KEY = "setup_complete";
    public static final String installTimeKey = "install_time";
    /** Raised by the visitor job (380) when the visitor's hour has run out. */
    public static final String jobFlagKey = "visitor_expired";
    /** The cards hash that VcardDatabase compares against its key file. */
    public static final String PREF_KEY = "cards_hash";
    /**
     * The server time of the last successful sync; the visitor checks (BLE and NFC) allow one
     * hour after it. Both names are used by callers.
     */
    public static final String serverTimeKey = "server_time";
    public static final String KEY_LAST_UPDATE_TIME = serverTimeKey;

    public static int installedState = -1;
    /** -1 until ArcBlue.activate() has read the migration flag. */
    public static int migrationState = -1;
    public static int defaultVcardState = -1;
    public static int activatedState = -1;
    public static int thresholdsState = -1;
    public static int keysGeneratedState = -1;
    public static int setupFlag = -1;

    /**
     * RSSI samples averaged per reader. With the screen off Android delivers scan results far
     * less often, so fewer samples keep the average from going stale.
     */
    public static int defaultSampleCount = 6;
    public static int fallbackSampleCount = 3;

    /** Lets readers at long range count (off unless the host turns it on). */
    public static boolean longRangeEnabled = false;

    /** BLE communication listeners; TaptapService joins while it runs. */
    public static ArrayList<BleCommCallback> deviceListeners;

    /** Kept by {@link #init} for the members that get no Context. */
    private static Context appContext;

    /** Keeps the application context; called by ArcBlue before any other member here. */
    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    /** A cached flag: the state when known, otherwise the preference (and caches it). */
    private static int readFlag(Context context, int state, String key) {
        if (state != -1) {
            return state;
        }
        return prefs(context).getBoolean(key, false) ? 1 : 0;
    }

    public static boolean isInstalled(Context context) {
        installedState = readFlag(context, installedState, installedKey);
        return installedState == 1;
    }

    public static boolean areKeysGenerated(Context context) {
        keysGeneratedState = readFlag(context, keysGeneratedState, keysGeneratedKey);
        return keysGeneratedState == 1;
    }

    public static boolean isDefaultVcardCreated(Context context) {
        defaultVcardState = readFlag(context, defaultVcardState, defaultVcardKey);
        return defaultVcardState == 1;
    }

    public static boolean isActivated(Context context) {
        activatedState = readFlag(context, activatedState, activatedKey);
        return activatedState == 1;
    }

    public static boolean hasCustomThresholds(Context context) {
        thresholdsState = readFlag(context, thresholdsState, thresholdsFlagKey);
        return thresholdsState == 1;
    }

    /** Whether the online card setup has been completed once (CardTransferSession). */
    public static boolean isConfigured(Context context) {
        setupFlag = readFlag(context, setupFlag, SETUP_KEY);
        return setupFlag == 1;
    }

    /**
     * Records that the stored secrets use the current key scheme: after a migration, and after
     * a first key generation, which has nothing older to migrate.
     */
    public static void saveState(Context context) {
        prefs(context).edit().putBoolean(migrationKey, true).apply();
        migrationState = 1;
    }

    public static boolean isTaptapEnabled(Context context) {
        return prefs(context).getBoolean(taptapKey, false);
    }

    public static void setTaptapEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(taptapKey, enabled).apply();
    }

    public static boolean isNfcEnabled(Context context) {
        return prefs(context).getBoolean(nfcKey, false);
    }

    /**
     * True once the visitor job has flagged the visitor's time as over; openings then answer 81
     * (no access hour) until a sync clears it.
     */
    public static boolean isAccessDenied(Context context) {
        return prefs(context).getBoolean(jobFlagKey, false);
    }

    /** The integrity check of the card database runs only once the keys exist. */
    public static boolean isSecurityCheckEnabled(Context context) {
        return areKeysGenerated(context);
    }

    /** The saved custom thresholds, ten comma-separated values (see ArcBlue.setThresholds). */
    public static String getThresholdString(Context context) {
        return prefs(context).getString(thresholdsKey, "");
    }

    /** The reader profile is the custom thresholds when the user saved some. */
    public static boolean hasProfile(Context context) {
        return hasCustomThresholds(context);
    }

    public static String getProfile(Context context) {
        return getThresholdString(context);
    }

    /** The package's install time as stored by the key threads; 0 until one stored it. */
    public static long getInstallTime(Context context) {
        return prefs(context).getLong(installTimeKey, 0L);
    }

    public static void setInstallTime(Context context, long time) {
        prefs(context).edit().putLong(installTimeKey, time).apply();
    }

    /**
     * The card serial answered to an NFC SELECT: the first 7 bytes of the first-run nonce.
     * NFCService diversifies the card key with 01 || serial, so it must be the 7 bytes the
     * terminal got.
     */
    public static String getSerial(Context context) {
        String nonce = getRandomValue(context);
        return nonce.substring(0, Math.min(14, nonce.length()));
    }

    /** The first-run nonce, the RandomValue of the online flows; it stays the same for the install. */
    public static String getRandomValue(Context context) {
        return prefs(context).getString(timestampKey, "");
    }

    /** The device's id toward the SDK's servers (log upload, reports, card sessions). */
    public static String getDeviceId(Context context) {
        return getRandomValue(context);
    }

    /** The id sent with revoke/sync requests (UpdationJobService). */
    public static String getAppId(Context context) {
        return getRandomValue(context);
    }

    /** The phone's maker and model, sent along with a card transfer. */
    public static String getDeviceInfo(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** Stores the cards hash beside the key file, in the file of {@link #init}'s context. */
    public static void saveSecret(String hash) {
        if (appContext != null) {
            prefs(appContext).edit().putString(PREF_KEY, hash).apply();
        }
    }

    /** Upper-case hex of the text's characters (one byte each), for comparing names. */
    public static String toAscii(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder out = new StringBuilder(text.length() * 2);
        for (int i = 0; i < text.length(); i++) {
            out.append(String.format("%02X", text.charAt(i) & 0xFF));
        }
        return out.toString();
    }

    // endregion
}
