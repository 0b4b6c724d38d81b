/*
 * Central entry point of the framework: initFramework derives a client key from the user password,
 * checks it against the stored key hash and creates one shared instance, and resetSharedFramework
 * tears it down again. The instance keeps settings, synced credentials, owners and connection
 * parameters in one private SharedPreferences file and builds a broker session from those settings
 * for each device operation (opens, config reads and writes, audit log reads, firmware flashing,
 * installs). Authorize, sync, ping, payload and install registration run one after another on a
 * single-thread executor, each posting a JSON object to the sync URL and storing what the answer
 * carries. The call order is initFramework, then setAuthorizationCode, and only then sync-based
 * features. Results mostly reach the app's delegates through main-thread helpers.
 */
package com.brivono.fs.trframework;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.navigation.callbacks.ActionDispatcher;
import adapters.DelegateAdapter;
import com.evrivo.developmentkit.AppPrefs;
import com.evrivo.developmentkit.CommandBuilder;
import crypto.JsonUtils;
import data.DatabaseSql;
import signing.CmacSigner;
import tasks.IntCallbackRunnable;
import text.StringUtils;

/**
 * Final class whose one shared instance lives in sharedFramework; its public fields hold state
 * that the methods below set in one call and read in a later one, such as the tethered open in
 * progress and the running sync request.
 */
@SuppressWarnings("WeakerAccess")
public final class TRFramework
{
    @NonNull
    public static final String BUILD_COMMIT_HASH = "53911213da7fc3f899b2f37d0fa76ca848f55a3f";

    @NonNull
    public static final String BUILD_DATE = "2021-07-29 09:03:48 -0700";

    @NonNull
    public static final String BUILD_BRANCH = "master";
    /**
     * Sent as "frameworkVersion" in every request that newServerRequest builds, so the sync server
     * sees which framework build is calling.
     */
    @NonNull
    public static final String VERSION_STRING = "4.0.3.341";

    /**
     * Bounds for the BLE ATT MTU: 23 bytes is the smallest MTU the Bluetooth specification allows,
     * and the upper bound 0xF1 is 241 bytes.
     */
    public static final int BLE_MTU_SIZE_MIN = 23;
    public static final int BLE_MTU_SIZE_MAX = 0xF1;

    public static final String AUTO_SYNC_NOTIFICATION = "trframework.AutoSyncStatus";
    public static final String AUTO_SYNC_EXTRA_ERROR = "AutoSyncError";
    public static final String AUTO_SYNC_EXTRA_TRIGGERED_FROM = "AutoSyncTriggeredFrom";

    /**
     * In seconds; startDiscovery multiplies it by 1000, so the default waits 10 000 ms for a first
     * device before it asks for a sync.
     */
    public static final int DEFAULT_NO_DEVICE_ON_SCAN_SYNC_DELAY = 10;
    /**
     * In minutes: 60 * 24 = 1440, one day; needsToSync turns it into 1440 * 60000 = 86 400 000 ms.
     */
    public static final int DEFAULT_CREDENTIAL_SYNC_FREQUENCY = 60 * 24;

    /**
     * The adapter around the app's current BluetoothStateWatcher; kept so the next
     * registerForBluetoothStateChanges call can remove it from the notifier's listeners before it
     * adds a new one.
     */
    public BluetoothStateAdapter bluetoothStateListener;
    /**
     * Registered in setUp for ACTION_STATE_CHANGED on the application context and unregistered in
     * shutdown; its listener list is changed only while holding its own lock.
     */
    public EventReceiver bluetoothStateNotifier;
    /**
     * Built in setUp; it stays null when building the power manager throws, and
     * powerCycleBluetooth catches what follows from that.
     */
    public PowerManagerBase taskExecutor;

    /**
     * The BLE server state used by the tethered open in primaryOpen (its advertiser and GATT
     * server) and closed by shutdown.
     */
    public BleServerState gattServerHolder;

    /**
     * Set in setUp; most device operations stop it before they connect, and its activeDiscovery
     * field is read and written only while holding the scanner's lock.
     */
    public DeviceScanner scanner;
    /**
     * Non-null exactly while a sync is queued or running; set and cleared under the instance lock
     * in requestSyncWithServer, and resetSharedFramework refuses to run while it is set.
     */
    public TRSyncRequest activeSyncRequest;

    /**
     * Copied into each broker session by createBrokerContext; syncWithServer also reads the
     * phone's location from it.
     */
    public TRLocationProvider locationProvider;
    /**
     * Copied onto each sync request when it starts; a sync sends coordinates only when this and
     * locationProvider are both set.
     */
    public TRSyncGeoLocationProvider syncGeoLocationProvider;

    /**
     * The application context from setUp; prefs() and with it every setting depends on it, which
     * is why log() checks it for null.
     */
    public Context context;

    /**
     * Set together with activeOpenSession by the tethered branch of primaryOpen and cleared
     * together with it by onOpenTimeout, so both are null or both name the same open.
     */
    public OpenTimeoutTask openTimeoutTask;
    /**
     * cancelRequest compares this session's id with a device's peripheral counter to tell whether
     * the cancel targets the tethered open in progress.
     */
    public SessionCache activeOpenSession;

    /**
     * Read and written only under the instance lock: setAuthorizationCode sets it before queueing
     * the server call and clears it when that call ends, and resetSharedFramework refuses while it
     * is true.
     */
    public boolean authorizationInProgress;

    /**
     * The framework's BLE server; the same object as gattServerHolder, kept under this name for
     * the open-timeout path that stops its advertising.
     */
    public BeaconAdvertiser advertiser;

    /**
     * Set by initFramework once the user password has been verified; cleared by
     * resetSharedFramework.
     */
    private static volatile TRFramework sharedFramework;

    /**
     * One thread for every server call, so an authorization, a sync and a ping never overlap.
     */
    private static final ExecutorService serverExecutor = Executors.newSingleThreadExecutor();

    /**
     * PIN applied to a request that supplies none.
     */
    private String pendingPin;

    /**
     * Debug log kept in memory while debug logging is enabled; oldest entries drop first.
     */
    private final ArrayList<TRLogEntry> debugLog = new ArrayList<>();
    /**
     * After each add, log() removes the entry at index 0 once the size passes this cap, so the
     * 1001st entry pushes out the oldest and at most 1000 stay in memory.
     */
    private static final int DEBUG_LOG_LIMIT = 1000;

    // Preference file and keys. Everything the framework keeps between launches lives in this
    // private file, next to the installation GUID that authorizeFramework stores.
    static final String PREFS_NAME = "TRFrameworkInternalPrefs";
    /**
     * Holds the Base64 SHA-256 hash of the client key from the first successful initialization;
     * each later initFramework compares its own hash against it.
     */
    private static final String KEY_CLIENT_KEY_CHECK = "TRFrameworkClientKeyCheck";
    /**
     * Written by a successful setAuthorizationCode together with the client token; getSyncUrl
     * returns "" while it is absent.
     */
    private static final String KEY_SYNC_URL = "TRFrameworkSyncUrl";
    private static final String KEY_INVENTORY_URL = "TRFrameworkInventoryUrl";
    /**
     * The token the authorize call returned; its presence is what needsToSync, syncWithServer and
     * isServerAuthorized treat as "authorized with the server".
     */
    private static final String KEY_CLIENT_TOKEN = "TRFrameworkClientToken";
    private static final String KEY_SERVER_API_VERSION = "TRFrameworkServerApiVersion";
    private static final String KEY_INSTALLER_MODE = "TRFrameworkInstallerModeEnabled";
    private static final String KEY_DEBUG_LOGGING = "TRFrameworkDebugLoggingEnabled";
    private static final String KEY_AUDIT_LOG_READ_COUNT = "TRFrameworkAutomaticAuditLogReadCount";
    /**
     * Epoch milliseconds of the last response that carried credentials; 0 or absent means never,
     * which makes needsToSync return true.
     */
    private static final String KEY_LAST_SYNC_TIME = "TRFrameworkLastSyncTime";
    /**
     * The "credentials" JSON array of the last response, stored as its text; loadAuthorizedDevices
     * parses it back into devices.
     */
    private static final String KEY_CREDENTIALS = "TRFrameworkCredentials";
    private static final String KEY_OWNERS = "TRFrameworkOwners";
    private static final String KEY_OWNER_PERMISSIONS = "TRFrameworkOwnerPermissions";
    /**
     * The "localDevice" object of the last response, stored as text; the getLocalDevice* getters
     * parse it on every call.
     */
    private static final String KEY_LOCAL_DEVICE = "TRFrameworkLocalDevice";
    private static final String KEY_CLIENT_META_DATA = "TRFrameworkClientMetaData";
    private static final String KEY_AUTOSYNC = "TRFrameworkAutosyncEnabled";
    private static final String KEY_SYNC_FREQUENCY = "TRFrameworkCredentialSyncFrequency";
    private static final String KEY_NO_DEVICE_SYNC_DELAY = "TRFrameworkNoDeviceOnScanSyncDelay";
    /**
     * The broker connection settings from here on are read by createBrokerContext for each new
     * session and written only by their setters.
     */
    private static final String KEY_COMM_SETUP_TIMEOUT = "TRFrameworkBrokerCommSetupTimeout";
    private static final String KEY_CONNECT_TIMEOUT = "TRFrameworkBrokerConnectTimeout";
    private static final String KEY_CONNECT_ATTEMPTS = "TRFrameworkBrokerConnectAttempts";
    private static final String KEY_POST_CONNECT_SLEEP = "TRFrameworkBrokerPostConnectSleepTime";
    private static final String KEY_INVALID_FRAME_ACK_LIMIT = "TRFrameworkInvalidFrameAckLimit";
    private static final String KEY_BTLE_MESSAGE_TIMEOUT = "TRFrameworkBTLEMessageTimeoutInterval";
    private static final String KEY_SYNC_TIMEOUT = "TRFrameworkSyncTimeoutInterval";

    // Defaults of the connection settings, used until the app sets a value.
    private static final long DEFAULT_BROKER_COMM_SETUP_TIMEOUT_MS = 10000L;
    private static final long DEFAULT_BROKER_CONNECT_TIMEOUT_MS = 10000L;
    private static final int DEFAULT_BROKER_CONNECT_ATTEMPTS = 3;
    private static final int DEFAULT_BROKER_POST_CONNECT_SLEEP_MS = 0;
    private static final int DEFAULT_INVALID_FRAME_ACK_LIMIT = 3;
    /**
     * Milliseconds; createBrokerContext does not copy this one into broker sessions.
     */
    private static final int DEFAULT_BTLE_MESSAGE_TIMEOUT_MS = 5000;
    /**
     * Milliseconds; postToServer uses it as both the connect and the read timeout of every server
     * POST.
     */
    private static final long DEFAULT_SYNC_TIMEOUT_MS = 30000L;

    public static class Notifications
    {
        public static final String NEED_FRAMEWORK_INSTANCE = "com.onity.directkey.framework.notification.NEED_FRAMEWORK_INSTANCE";
    }

    //#region initialize, authorize, and reset

    public static class InitOptions
    {
        /**
         * Null leaves the stored autosync setting as it is; a non-null value is written by
         * initFramework, but only after the initialization succeeded.
         */
        public Boolean autosyncEnabled;
        public Boolean passiveScanningEnabled;
    }

    /**
     * Initialize the framework with the supplied user password.
     * @param context the Android application context.
     * @param userPassword the user password; must not be null.
     * @return null on success, otherwise the error that occurred.
     */
    @Nullable
    public static synchronized TRError initFramework(@NonNull Context context, @Nullable String userPassword)
    {
        // Same as passing null options, so the stored autosync setting is kept.
        return initFramework(context, userPassword, null);
    }

    /**
     * Static synchronized, so it holds the class lock that resetSharedFramework and
     * openSharedFramework also use; a null password is refused before any key is derived or
     * anything is stored.
     */
    @Nullable
    public static synchronized TRError initFramework(@NonNull Context context, @Nullable String userPassword, @Nullable InitOptions options)
    {
        if (userPassword == null)
        {
            return TRError.invalidParam("userPassword", "User password must not be nil");
        }
        // Derives the key, checks it against the stored hash, creates the shared instance on first
        // success and returns the signer's authorization result; a different password gives
        // TRFrameworkErrorInitFailureIncorrectPassword.
        TRError error = authorizeFramework(context, userPassword);
        // Options apply only to a framework that initialized; a null option keeps the stored
        // setting.
        TRFramework fwk = sharedFramework;
        if ((error == null) && (fwk != null) && (options != null) && (options.autosyncEnabled != null))
        {
            fwk.setAutosyncEnabled(options.autosyncEnabled);
        }
        return error;
    }

    /**
     * Null before a successful initFramework and again after resetSharedFramework; sharedFramework
     * is volatile, so this read needs no lock.
     */
    @Nullable
    public static TRFramework sharedInstance()
    {
        return sharedFramework;
    }

    /**
     * Refuses while an authorization, a sync or any device session is active; otherwise shuts the
     * instance down, clears the whole preference file and resets the database, in that order.
     */
    @Nullable
    public static TRError resetSharedFramework(Context context)
    {
        TRFramework fwk = sharedInstance();
        if (fwk != null)
        {
            boolean inProgress;
            // The flag is read under the instance lock because the server thread in
            // setAuthorizationCode writes it under the same lock.
            synchronized (fwk)
            {
                inProgress = fwk.authorizationInProgress;
            }
            if (inProgress)
            {
                return TRError.invalidApiCall("resetSharedFramework", "Authorization in progress");
            }
            TRSyncRequest syncReq = fwk.getActiveSyncRequest();
            if (syncReq != null)
            {
                return new TRError(TRFrameworkError.TRFrameworkErrorSyncActive);
            }
            // getActiveDevices lists devices of open broker sessions; any such session blocks the
            // reset, since tearing down the scanner and GATT server would pull the ground from
            // under it.
            ArrayList<TRDevice> devices = fwk.getActiveDevices();
            if ((devices != null) && (devices.size() > 0))
            {
                return new TRError(TRFrameworkError.TRFrameworkErrorDeviceActive);
            }
        }

        // The stored settings, credentials and key check go first, so the next initFramework
        // starts from a clean installation with any password.
        synchronized (TRFramework.class)
        {
            // The instance is dropped under the class lock, the same lock initFramework holds, so
            // an initialization cannot create a new instance while this one is half torn down.
            if (fwk != null)
            {
                fwk.shutdown();
                sharedFramework = null;
            }
            try
            {
                // commit() writes synchronously, so the file is empty before the database reset
                // starts; the file also holds the installation GUID, so the next initFramework
                // creates a new one and derives a different client key.
                context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().clear().commit();
            }
            catch (Exception ex)
            {
                // A failed clear returns at once, so the database is left as it was while the
                // instance is already gone.
                return new TRError(TRFrameworkError.TRFrameworkErrorUndefined, null, null, ex, null);
            }
        }

        TRError ret = null;
        try
        {
            // Runs outside the class lock; a failure is reported as TRFrameworkErrorUndefined, but
            // the instance and the preferences have already been cleared by then.
            DatabaseSql.resetFramework(TrAbstractSession.class.newInstance());
        }
        catch (Exception ex)
        {
            ret = new TRError(TRFrameworkError.TRFrameworkErrorUndefined, null, null, ex, null);
        }
        return ret;
    }

    // Derives the client key from the user password, the Android ID and the per-installation GUID.
    public static TRError authorizeFramework(Context context, String userPassword)
    {
        // Has to run first: the key derivation below asks for the "AES/CBC/ZeroBytePadding"
        // transform.
        ensureCryptoProvider();
        byte[] userPasswordKey = JsonUtils.guidToBytes("00000000-0000-0000-0000-000000000000");
        byte[] clientKey = null;
        if (userPasswordKey != null)
        {
            String uuidStr;
            try
            {
                // The same preference file as PREFS_NAME, so resetSharedFramework clears this GUID
                // along with every setting.
                SharedPreferences prefs = context.getSharedPreferences("TRFrameworkInternalPrefs", Context.MODE_PRIVATE);
                if (prefs.contains("TRFrameworkInstallationGuid"))
                {
                    uuidStr = prefs.getString("TRFrameworkInstallationGuid", null);
                }
                else
                {
                    uuidStr = null;
                }
                // First launch, or a GUID that could not be read: a random one is created and
                // committed, which ties the client key to this installation.
                if (uuidStr == null)
                {
                    UUID uuid = UUID.randomUUID();
                    uuidStr = uuid.toString();
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("TRFrameworkInstallationGuid", uuidStr);
                    editor.commit();
                }
            }
            catch (Exception ex)
            {
                uuidStr = null;
            }
            byte[] uuidGuid = JsonUtils.guidToBytes(uuidStr);
            if (uuidGuid != null)
            {
                // One string built from the password followed by the device's ANDROID_ID, so the
                // same password gives different key material on another device or for another app
                // signing key.
                String passwordAndId = DatabaseSql.newBuilder(userPassword)
                        .append(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID))
                        .toString();

                byte[] userPasswordData = null;
                if (passwordAndId != null)
                {
                    try
                    {
                        userPasswordData = passwordAndId.getBytes("UTF-8");
                    }
                    catch (Exception ex)
                    {
                        userPasswordData = null;
                    }
                }

                if (userPasswordData != null)
                {
                    byte[] userPasswordKeyEnc = CommandBuilder.padToBlockSize(userPasswordData, userPasswordKey);
                    // Proceeds only when the padded input is a whole number of key-length blocks
                    // (or either array is empty) and the key and the GUID bytes are equally long;
                    // e.g. a 16-byte key with 48 padded bytes passes, 40 padded bytes would not.
                    if (((userPasswordKey.length <= 0) || (userPasswordKeyEnc.length <= 0) || (userPasswordKeyEnc.length % userPasswordKey.length == 0)) &&
                        (userPasswordKey.length == uuidGuid.length))
                    {
                        // AES-CBC encryption of the padded password and ID, using userPasswordKey
                        // and the installation GUID bytes.
                        byte[] encKey =
                                JsonUtils.crypt(userPasswordKey, uuidGuid, userPasswordKeyEnc, Cipher.ENCRYPT_MODE,
                                                "AES/CBC/ZeroBytePadding");
                        // The client key is the last key-length bytes of the ciphertext, e.g.
                        // bytes 32 to 47 of 48; in CBC that final block depends on every input
                        // byte, so any change to password or ID changes the key.
                        clientKey = new byte[userPasswordKey.length];
                        System.arraycopy(encKey, encKey.length - userPasswordKey.length, clientKey, 0, userPasswordKey.length);
                    }
                }
            }
        }

        // Any failed step above (no GUID, no UTF-8 bytes, a length check that fails) leaves
        // clientKey null and ends here.
        if (clientKey == null)
        {
            return TRError.databaseKeyError();
        }

        String clientKeyHex = Base64.encodeToString(clientKey, Base64.DEFAULT);
        // A wrong password stops here, before the signer is authorized.
        TRError keyError = openSharedFramework(context, clientKey);
        if (keyError != null)
        {
            return keyError;
        }
        CmacSigner.authorize(context);

        // The method's result is the signer's, so initFramework can report a signer failure even
        // though the shared instance already exists.
        return CmacSigner.authorize(context);
    }

    /**
     * "AES/CBC/ZeroBytePadding" is a BouncyCastle transform and a plain JVM (tests) has no "BC"
     * provider, so the bundled BouncyCastle is registered once before the key is derived. A
     * platform "BC" provider is left in place; the key derivation falls back to the bundled
     * provider when it lacks the transform.
     */
    private static synchronized void ensureCryptoProvider()
    {
        // getProvider returns null when no provider by that name is installed; the method lock
        // keeps two threads from both seeing null and adding one each.
        if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null)
        {
            Security.addProvider(new BouncyCastleProvider());
        }
    }

    /**
     * Checks the derived client key against the one of the first initialization and creates the
     * shared instance. Only a hash of the key is stored, so a different password (or a different
     * installation GUID) is detected without keeping the key itself.
     */
    private static synchronized TRError openSharedFramework(Context context, byte[] clientKey)
    {
        String keyCheck;
        try
        {
            // NO_WRAP keeps the Base64 on one line so the stored text compares exactly; a SHA-256
            // digest is 32 bytes, which encodes to 44 characters.
            keyCheck = Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(clientKey), Base64.NO_WRAP);
        }
        catch (Exception ex)
        {
            return TRError.databaseKeyError();
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String storedCheck = prefs.getString(KEY_CLIENT_KEY_CHECK, null);
        // No stored hash yet, on first initialization or after a reset: this key becomes the
        // reference, whatever password produced it.
        if (storedCheck == null)
        {
            prefs.edit().putString(KEY_CLIENT_KEY_CHECK, keyCheck).commit();
        }
        else if (!storedCheck.equals(keyCheck))
        {
            return new TRError(TRFrameworkError.TRFrameworkErrorInitFailureIncorrectPassword);
        }
        // An existing instance is kept, so a repeated initFramework with the right password
        // returns null without rebuilding Bluetooth state.
        if (sharedFramework == null)
        {
            TRFramework fwk = new TRFramework();
            fwk.setUp(context);
            sharedFramework = fwk;
        }
        return null;
    }

    /**
     * Builds the framework's Bluetooth side: the adapter state receiver, the BLE server used for
     * tethered opens and the device scanner.
     */
    private void setUp(Context context)
    {
        // The application context outlives any activity, so the receiver and preferences
        // registered through it are not tied to the caller's lifecycle; the caller's context is
        // the fallback when it has none.
        Context appContext = context.getApplicationContext();
        this.context = (appContext != null) ? appContext : context;
        this.bluetoothStateNotifier = new EventReceiver();
        try
        {
            // A failed registration is swallowed, so the framework still starts, only without
            // Bluetooth state broadcasts.
            this.context.registerReceiver(bluetoothStateNotifier, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        }
        catch (Exception ex)
        {
            int logLevel = FrameworkLog.level;
        }
        BeaconAdvertiser server = new BeaconAdvertiser(this.context);
        this.gattServerHolder = server;
        this.advertiser = server;
        // The scanner is handed this instance and is built after the BLE server, which is already
        // in place when it starts.
        this.scanner = new FrameworkScanner(this);
        try
        {
            this.taskExecutor = new UUBluetoothPowerManager(this.context);
        }
        catch (Exception ex)
        {
            int logLevel = FrameworkLog.level;
        }
    }

    /**
     * Undoes setUp before the shared instance is dropped.
     */
    private void shutdown()
    {
        // Cancelled first so the no-device timer cannot start a sync on an instance that is being
        // dropped.
        UUTimer.cancel("NoDeviceOnScanSyncTimer");
        try
        {
            // The receiver unregistration has its own try, so a receiver that was never registered
            // does not stop the scan and GATT teardown that follow.
            context.unregisterReceiver(bluetoothStateNotifier);
        }
        catch (Exception ex)
        {
            int logLevel = FrameworkLog.level;
        }
        try
        {
            scanner.stopScan();
            BluetoothGattServer gattServer = gattServerHolder.gattServer;
            if (gattServer != null)
            {
                gattServer.close();
            }
        }
        catch (Exception ex)
        {
            int logLevel = FrameworkLog.level;
        }
    }

    /**
     * Every setting is read through here, fresh from the preference file on each call; it needs
     * the context that setUp sets.
     */
    final SharedPreferences prefs()
    {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
    //#endregion initialize, authorize, and reset

    //#region settings

    @Nullable
    public final String getInventoryUrl()
    {
        // The stored URL, or getDefaultInventoryUrl() when none was set.
        return prefs().getString(KEY_INVENTORY_URL, getDefaultInventoryUrl());
    }

    public final void setInventoryUrl(@NonNull String inventoryUrl)
    {
        // apply() writes to disk in the background, but the in-memory preferences change at once,
        // so the next getter already returns the new value.
        prefs().edit().putString(KEY_INVENTORY_URL, inventoryUrl).apply();
    }

    @NonNull
    public final String getDefaultInventoryUrl()
    {
        return "catalog.example";
    }

    @NonNull
    public final String getSyncUrl()
    {
        // Set by a successful setAuthorizationCode; empty until then.
        return prefs().getString(KEY_SYNC_URL, "");
    }

    public final boolean isInstallerModeEnabled()
    {
        // Granted by the sync server with the credentials (see applyServerResponse).
        return prefs().getBoolean(KEY_INSTALLER_MODE, false);
    }

    public final boolean isDebugLoggingEnabled()
    {
        return prefs().getBoolean(KEY_DEBUG_LOGGING, false);
    }

    public final TRLocationProvider getLocationProvider()
    {
        return this.locationProvider;
    }

    public final void setLocationProvider(TRLocationProvider locationProvider)
    {
        // Also mirrored into the static FrameworkSettings field; createBrokerContext and
        // syncWithServer read this instance field.
        this.locationProvider = locationProvider;
        FrameworkSettings.locationProvider = locationProvider;
    }

    /**
     * Seconds; a value of 0 or less turns off the no-device sync timer in startDiscovery.
     */
    public final int getNoDeviceOnScanSyncDelay()
    {
        return prefs().getInt(KEY_NO_DEVICE_SYNC_DELAY, DEFAULT_NO_DEVICE_ON_SCAN_SYNC_DELAY);
    }

    public final void setNoDeviceOnScanSyncDelay(int noDeviceOnScanSyncDelaySecs)
    {
        prefs().edit().putInt(KEY_NO_DEVICE_SYNC_DELAY, noDeviceOnScanSyncDelaySecs).apply();
    }

    public final TRSyncGeoLocationProvider getSyncGeoLocationProvider()
    {
        return this.syncGeoLocationProvider;
    }

    public final void setSyncGeoLocationProvider(TRSyncGeoLocationProvider syncGeoLocationProvider)
    {
        this.syncGeoLocationProvider = syncGeoLocationProvider;
    }

    public int serverApiVersion()
    {
        // Reported by the sync server in every response; 0 until the first one.
        return prefs().getInt(KEY_SERVER_API_VERSION, 0);
    }

    /**
     * Thresholds on the stored server API version: 1 enables beacon logging and geolocation sync,
     * 2 public keys, 3 binary firmware sets; e.g. version 2 gives true for all but
     * BinaryFirmwareSets, and version 0 (never synced) gives false for each of them.
     */
    public boolean hasFeature(@NonNull TRFeature feature)
    {
        int apiVersion = serverApiVersion();
        switch (feature)
        {
            case BeaconLogging:
                return apiVersion >= 1;
            case GeolocationSync:
                return apiVersion >= 1;
            case PublicKeys:
                return apiVersion >= 2;
            case BinaryFirmwareSets:
                return apiVersion >= 3;
        }
        // Any feature without a case above is reported as unsupported.
        return false;
    }

    public boolean needsToSync()
    {
        // Only an authorized framework syncs; it needs to once the credential sync frequency has
        // passed since the last successful sync (or when it never synced).
        SharedPreferences prefs = prefs();
        // Without a client token no sync can succeed, so none is reported as needed.
        if (prefs.getString(KEY_CLIENT_TOKEN, null) == null)
        {
            return false;
        }
        long lastSync = prefs.getLong(KEY_LAST_SYNC_TIME, 0L);
        // The int minutes are multiplied by 60000L in long arithmetic, so 1440 minutes gives 86
        // 400 000 ms without int overflow.
        long frequencyMs = getCredentialSyncFrequency() * 60000L;
        // A last sync time of 0 means never synced or cleared; e.g. last sync 10:00 with a
        // 60-minute frequency is due again from 11:00 on.
        return (lastSync <= 0L) || (System.currentTimeMillis() - lastSync >= frequencyMs);
    }

    public final boolean isAutosyncEnabled()
    {
        // Autosync is on until the app or InitOptions turns it off.
        return prefs().getBoolean(KEY_AUTOSYNC, true);
    }

    public final void setAutosyncEnabled(boolean autosyncEnabled)
    {
        prefs().edit().putBoolean(KEY_AUTOSYNC, autosyncEnabled).apply();
    }

    public final int getCredentialSyncFrequency()
    {
        return prefs().getInt(KEY_SYNC_FREQUENCY, DEFAULT_CREDENTIAL_SYNC_FREQUENCY);
    }

    public final void setCredentialSyncFrequency(int credentialSyncFrequencyMinutes)
    {
        prefs().edit().putInt(KEY_SYNC_FREQUENCY, credentialSyncFrequencyMinutes).apply();
    }

    /**
     * Reports false whatever InitOptions.passiveScanningEnabled held.
     */
    public boolean isPassiveScanningEnabled()
    {
        return false;
    }

    public final boolean isLocalDeviceUpToDate()
    {
        // The phone's own credential is up to date when the server sent one and no sync is due.
        return (prefs().getString(KEY_LOCAL_DEVICE, null) != null) && !needsToSync();
    }

    public final int getAutomaticAuditLogReadCount()
    {
        // Set by the server's "automaticAuditLogReadCount"; 0 until a response carried it.
        return prefs().getInt(KEY_AUDIT_LOG_READ_COUNT, 0);
    }
    //#endregion settings

    public final void listAuthorizedDevices(long startDate, long endDate, @NonNull TRDeviceListDelegate listDelegate)
    {
        // The task runs asynchronously and reports to the delegate; the two dates are passed to it
        // unchanged.
        ListAuthorizedDevicesTask task = new ListAuthorizedDevicesTask(startDate, endDate);
        task.execute(new TRDeviceListDelegate[]{listDelegate});
    }

    public final void listAuthorizedDevices(@NonNull TRDeviceListDelegate listDelegate)
    {
        listAuthorizedDevices(-1L, -1L, listDelegate);
    }

    public final void countAuthorizedDevices(TRLongDelegate longDelegate)
    {
        FrameworkTask task = new FrameworkTask(this);
        task.execute(new TRLongDelegate[]{longDelegate});
    }

    public final void removeAuthorizations(TRErrorDelegate errorDelegate)
    {
        new DefaultOperation(this).execute(new TRErrorDelegate[]{errorDelegate});
    }

    public final void removeCredentials(TRErrorDelegate errorDelegate)
    {
        new SecondaryOperation(this).execute(new TRErrorDelegate[]{errorDelegate});
    }

    //#region Credential store

    /**
     * The devices of the credentials the last sync stored, each with its auth cookie. The list is
     * kept in the framework's preferences in the form the server sends: one key object per
     * credential, as AuthCookie.fillFromJson reads it; the device takes its fields from the cookie
     * as a scan does.
     */
    final ArrayList<TRDevice> loadAuthorizedDevices()
    {
        ArrayList<TRDevice> devices = new ArrayList<>();
        // loadJsonArray gives an empty array when nothing is stored or the text fails to parse, so
        // the loop then runs zero times and the list is empty.
        JSONArray credentials = loadJsonArray(KEY_CREDENTIALS);
        for (int i = 0; i < credentials.length(); i++)
        {
            // optJSONObject gives null for an entry that is not an object; such entries are
            // skipped instead of failing the whole list.
            JSONObject obj = credentials.optJSONObject(i);
            if (obj != null)
            {
                AuthCookie cookie = new AuthCookie();
                // The cookie reads the server's key fields (Data, DeviceName, OwnerID and so on)
                // and the device then takes its fields from that cookie.
                cookie.fillFromJson(obj);
                TRDevice device = new TRDevice();
                device.update(null, cookie, null);
                devices.add(device);
            }
        }
        return devices;
    }

    /**
     * Forgets the stored credentials, owners and the phone's own credential; the authorization
     * stays, so the next sync fetches them again.
     */
    final void clearCredentials()
    {
        // commit() so the removals are on disk before returning; the last sync time goes too, so
        // needsToSync reports a sync due at once while a token remains.
        prefs().edit()
                .remove(KEY_CREDENTIALS)
                .remove(KEY_OWNERS)
                .remove(KEY_OWNER_PERMISSIONS)
                .remove(KEY_LOCAL_DEVICE)
                .remove(KEY_LAST_SYNC_TIME)
                .commit();
    }

    /**
     * Forgets the credentials and the server authorization; a new setAuthorizationCode is needed
     * before the next sync.
     */
    final void clearAuthorizations()
    {
        // Two separate commits: the credential removal lands first, then the token, sync URL and
        // server-granted flags go, which also turns installer mode and debug logging off.
        clearCredentials();
        prefs().edit()
                .remove(KEY_CLIENT_TOKEN)
                .remove(KEY_SYNC_URL)
                .remove(KEY_SERVER_API_VERSION)
                .remove(KEY_INSTALLER_MODE)
                .remove(KEY_DEBUG_LOGGING)
                .remove(KEY_AUDIT_LOG_READ_COUNT)
                .commit();
    }
    //#endregion Credential store

    //#region Beacon log

    public final void listOwners(@NonNull TROwnerListDelegate listDelegate)
    {
        ArrayList<TROwner> emptyArray = new ArrayList<>();
        // Owners come with the credentials of the last sync.
        JSONArray owners = loadJsonArray(KEY_OWNERS);
        for (int i = 0; i < owners.length(); i++)
        {
            JSONObject obj = owners.optJSONObject(i);
            if (obj != null)
            {
                TROwner owner = new TROwner();
                owner.fillFromJson(obj);
                emptyArray.add(owner);
            }
        }
        try
        {
            // Called synchronously on the caller's thread with a null error; an exception thrown
            // by the delegate is caught here.
            listDelegate.onComplete(emptyArray, null);
        }
        catch (Exception ex)
        {
            int logLevel = FrameworkLog.level;
        }
    }

    public final void listOwnerPermissions(@NonNull DKOwnerPermissionListDelegate listDelegate)
    {
        ArrayList<DKOwnerPermission> emptyArray = new ArrayList<>();
        JSONArray permissions = loadJsonArray(KEY_OWNER_PERMISSIONS);
        for (int i = 0; i < permissions.length(); i++)
        {
            JSONObject obj = permissions.optJSONObject(i);
            if (obj != null)
            {
                DKOwnerPermission permission = new DKOwnerPermission();
                // Missing fields read as 0 or false, since optLong and optBoolean fall back to
                // those.
                permission.ownerId = obj.optLong("ownerId");
                permission.systemCode = obj.optLong("systemCode");
                permission.systemWideAccess = obj.optBoolean("systemWideAccess");
                permission.nextGenCredential = obj.optBoolean("nextGenCredential");
                emptyArray.add(permission);
            }
        }
        try
        {
            // Also synchronous on the caller's thread, like listOwners.
            listDelegate.onComplete(emptyArray);
        }
        catch (Exception ex)
        {
            int logLevel = FrameworkLog.level;
        }
    }

    public final void listDeviceNames(@NonNull TROwner owner, @NonNull TRDeviceNameListDelegate deviceNameListDelegate)
    {
        // Outside installer mode the delegate gets an empty list at once on the caller's thread
        // and nothing is sent to the server.
        if (!isInstallerModeEnabled())
        {
            ArrayList<TRDeviceName> emptyArray = new ArrayList<>();
            if (deviceNameListDelegate != null)
            {
                try
                {
                    deviceNameListDelegate.onComplete(emptyArray);
                }
                catch (Exception ex)
                {
                    int logLevel = FrameworkLog.level;
                }
            }
            return;
        }
        // Installer mode: the server call runs off the caller's thread, through fetchDeviceNames.
        AppPrefs.runInBackground(new ErrorNotifier(owner, deviceNameListDelegate, 1));
    }

    /**
     * Runs on a background thread (installer mode): the "listDeviceNames" call of the sync
     * protocol, which adds "ownerId"; the answer carries "deviceNames", an array of
     * {deviceName, deviceNameId, assignedDeviceSerial, ownerId, description, accessCategoryId,
     * gpsLatitude, gpsLongitude}. A failed call gives an empty list.
     */
    final ArrayList<TRDeviceName> fetchDeviceNames(TROwner owner)
    {
        ArrayList<TRDeviceName> names = new ArrayList<>();
        try
        {
            JSONObject body = newServerRequest("listDeviceNames");
            body.put("ownerId", owner.getId());
            // Uses the same error codes as ping; a failed post throws, which skips the loop and
            // returns the empty list.
            JSONArray array = postToServer(getSyncUrl(), body, TRFrameworkError.TRFrameworkErrorAuthorizationInvalidated,
                                           TRFrameworkError.TRFrameworkErrorSyncFailure).optJSONArray("deviceNames");
            for (int i = 0; (array != null) && (i < array.length()); i++)
            {
                JSONObject obj = array.optJSONObject(i);
                if (obj == null)
                {
                    continue;
                }
                TRDeviceName name = new TRDeviceName();
                name.deviceName = obj.optString("deviceName", "");
                name.deviceNameId = obj.optLong("deviceNameId");
                // has() tells an absent field from a present one, so an optional number left out
                // by the server becomes null rather than 0, e.g. no "gpsLatitude" gives null, not
                // 0.0.
                name.assignedDeviceSerial = obj.has("assignedDeviceSerial") ? obj.optLong("assignedDeviceSerial") : null;
                // A device name without its own ownerId is given the id of the owner that was
                // asked about.
                name.ownerId = obj.optLong("ownerId", owner.getId());
                name.description = obj.optString("description", null);
                name.accessCategoryId = obj.has("accessCategoryId") ? obj.optLong("accessCategoryId") : null;
                name.gpsLatitude = obj.has("gpsLatitude") ? obj.optDouble("gpsLatitude") : null;
                name.gpsLongitude = obj.has("gpsLongitude") ? obj.optDouble("gpsLongitude") : null;
                name.setOwner(owner);
                names.add(name);
            }
        }
        catch (Exception ex)
        {
            int logLevel = FrameworkLog.level;
        }
        return names;
    }

    public final int countBeaconLogs()
    {
        long start = System.currentTimeMillis();
        // Beacon logging keeps no records on this platform, so the log is always empty.
        return 0;
    }

    public final ArrayList<TRBeacon> listBeacons(long after, long includeMaxDays)
    {
        // A new empty list, whatever after and includeMaxDays are.
        ArrayList<TRBeacon> emptyArray = new ArrayList<>();
        long start = System.currentTimeMillis();
        return emptyArray;
    }

    public void clearBeaconLog()
    {
        // Nothing is recorded (see countBeaconLogs), so there is nothing to clear.
    }
    //#endregion Beacon log

    //#region Error notification
    public final void notifyError(TRError error, TRErrorDelegate completionBlock)
    {
        // A null completion means the error is dropped without notice.
        if (completionBlock != null)
        {
            try
            {
                // On the main thread the delegate runs at once; from any other thread, such as the
                // server executor, it is posted to the main looper, so delegates never run on a
                // worker thread.
                if (Looper.myLooper() == Looper.getMainLooper())
                {
                    completionBlock.onComplete(error);
                }
                else
                {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new ErrorReportTask(this, error, completionBlock));
                }
            }
            catch (Exception ex)
            {
                int logLevel = FrameworkLog.level;
            }
        }
    }
    //#endregion Error notification

    //#region Server Ping

    public static void notifyPingComplete(TRFramework fwk, TRError error, JSONObject successResponse, long responseTimeMs, TRPingDelegate completionBlock)
    {
        // Throws on a null framework before the delegate is looked at.
        Objects.requireNonNull(fwk);
        if (completionBlock != null)
        {
            try
            {
                // Same thread rule as notifyError: direct on the main thread, posted otherwise, so
                // ping delegates always run on the main thread.
                if (Looper.myLooper() == Looper.getMainLooper())
                {
                    completionBlock.onComplete(error, successResponse, responseTimeMs);
                }
                else
                {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new PingResponseTask(fwk, error, successResponse, responseTimeMs, completionBlock));
                }
            }
            catch (Exception ex)
            {
                int logLevel = FrameworkLog.level;
            }
        }
    }

    /**
     * Ping the server to verify current connectivity, authorization details, etc.
     */
    public final void pingServer(@NonNull TRPingDelegate pingResponseDelegate)
    {
        // Taken before queueing, so responseTimeMs includes the time the ping waited behind an
        // authorize or sync already on the single server thread.
        long startTime = System.currentTimeMillis();

        // Outside the try, so a missing notifier throws to the caller instead of reaching the
        // delegate.
        Objects.requireNonNull(TRErrorNotifier.getInstance());

        try
        {
            Locale locale = Locale.US;
            final String syncUrl = getSyncUrl();
            // Before authorization there is no URL: the delegate gets the error and nothing is
            // queued.
            if (syncUrl.isEmpty())
            {
                notifyPingComplete(this, TRError.invalidApiCall("pingServer", "No sync URL; call setAuthorizationCode first"), null,
                                   System.currentTimeMillis() - startTime, pingResponseDelegate);
                return;
            }
            // Built on the calling thread, so a JSON error is caught by the outer catch and
            // reported as TRFrameworkErrorUndefined.
            final JSONObject body = newServerRequest("ping");
            serverExecutor.execute(() -> {
                TRError error = null;
                JSONObject response = null;
                try
                {
                    // 401 and 403 map to TRFrameworkErrorAuthorizationInvalidated, other failures
                    // to TRFrameworkErrorSyncFailure, a timeout to TRFrameworkErrorServerTimeout.
                    response = postToServer(syncUrl, body, TRFrameworkError.TRFrameworkErrorAuthorizationInvalidated,
                                            TRFrameworkError.TRFrameworkErrorSyncFailure);
                }
                catch (ServerException ex)
                {
                    error = ex.error;
                }
                // Exactly one of error and response is non-null here; the response object goes to
                // the delegate unchanged.
                notifyPingComplete(this, error, response, System.currentTimeMillis() - startTime, pingResponseDelegate);
            });
        }
        catch (Exception ex)
        {
            int logLevel = FrameworkLog.level;
            TRError error = new TRError(TRFrameworkError.TRFrameworkErrorUndefined, ex);
            try
            {
                notifyPingComplete(this, error, null, System.currentTimeMillis() - startTime, pingResponseDelegate);
            }
            catch (Exception ex2)
            {
                int logLevel2 = FrameworkLog.level;
            }
        }
    }
    //#endregion Server Ping

    //#region Logging

    public static void logFormattedDebug(Class cls, String tag, String format, Object... args)
    {
        // Does nothing before initFramework; Locale.US keeps digits and separators the same on
        // every device.
        TRFramework fwk = sharedInstance();
        if (fwk != null)
        {
            String message = String.format(Locale.US, format, args);
            // A start time of 0 means no duration is shown in the line.
            fwk.logDebug(cls.getName(), tag, 0L, message, null);
        }
    }

    public void logDebug(String classTag, String tag, long startTime, String message, String data)
    {
        logDebug(classTag, tag, startTime, 0L, message, data);
    }

    public void logDebug(String classTag, String tag, long startTime, long endTime, String message, String data)
    {
        log(0, classTag, tag, startTime, endTime, message, data);
    }

    public void logInfo(String classTag, String tag, long startTime, String message, String data)
    {
        logInfo(classTag, tag, startTime, 0L, message, data);
    }

    public void logInfo(String classTag, String tag, long startTime, long endTime, String message, String data)
    {
        log(1, classTag, tag, startTime, endTime, message, data);
    }

    public void logWarn(String classTag, String tag, long startTime, String message, String data)
    {
        logWarn(classTag, tag, startTime, 0L, message, data);
    }

    public void logWarn(String classTag, String tag, long startTime, long endTime, String message, String data)
    {
        log(2, classTag, tag, startTime, endTime, message, data);
    }

    public void logError(String classTag, String tag, long startTime, String message, String data)
    {
        logError(classTag, tag, startTime, 0L, message, data);
    }

    public void logError(String classTag, String tag, long startTime, long endTime, String message, String data)
    {
        log(3, classTag, tag, startTime, endTime, message, data);
    }

    /**
     * Writes one line to logcat and, while debug logging is enabled, to the in-memory debug log.
     * Severity 0 is debug, 1 info, 2 warning and 3 error.
     */
    private void log(int severity, String classTag, String tag, long startTime, long endTime, String message, String data)
    {
        long now = System.currentTimeMillis();
        // A duration is known only when the caller gave a start time; a zero end time means now.
        long duration = (startTime > 0L) ? (((endTime > 0L) ? endTime : now) - startTime) : 0L;
        // e.g. class tag "Scan", tag "start", message "ok", start 1000, end 0 and now 1250 give a
        // duration of 250 and the line "Scan.start: ok (250 ms)"; non-null data is appended after
        // a space.
        String line = String.format(Locale.US, "%s.%s: %s%s%s", classTag, tag, message,
                (duration > 0L) ? String.format(Locale.US, " (%d ms)", duration) : "",
                (data != null) ? " " + data : "");
        // A severity other than 0, 1 or 2 is logged as an error.
        switch (severity)
        {
            case 0:
                Log.d("TRFramework", line);
                break;
            case 1:
                Log.i("TRFramework", line);
                break;
            case 2:
                Log.w("TRFramework", line);
                break;
            default:
                Log.e("TRFramework", line);
                break;
        }
        // Logcat gets every line; the in-memory copy is kept only while debug logging is enabled,
        // a flag that the sync server grants through "debugLoggingEnabled".
        if ((context == null) || !isDebugLoggingEnabled())
        {
            return;
        }
        TRLogEntry entry = new TRLogEntry();
        entry.timestamp = now;
        entry.severity = (long) severity;
        entry.app = "TRFramework";
        entry.category = classTag;
        entry.action = tag;
        entry.logMessage = message;
        // Zero serial numbers: these entries are not tied to a key or a device.
        entry.keySerialNumber = 0L;
        entry.deviceSerialNumber = 0L;
        entry.otherContext = data;
        entry.machineName = Build.MODEL;
        entry.actionDuration = duration;
        entry.formattedLogLine = line;
        // Logging can come from any thread, so the list is changed only while holding its own
        // lock, as clear, count and list do.
        synchronized (debugLog)
        {
            debugLog.add(entry);
            if (debugLog.size() > DEBUG_LOG_LIMIT)
            {
                debugLog.remove(0);
            }
        }
    }

    public final void clearDebugLog()
    {
        synchronized (debugLog)
        {
            debugLog.clear();
        }
    }

    public final int countDebugLogs()
    {
        long t1 = System.currentTimeMillis();
        synchronized (debugLog)
        {
            // The count comes from inside the lock, so it matches the list at that moment.
            return debugLog.size();
        }
    }

    public final ArrayList<TRLogEntry> listDebugLogs(long after, long includeMaxDays)
    {
        ArrayList<TRLogEntry> emptyArray = new ArrayList<>();
        long start = System.currentTimeMillis();
        // Entries newer than "after"; a positive includeMaxDays also drops entries older than that
        // many days.
        long oldest = (includeMaxDays > 0L) ? start - includeMaxDays * 86400000L : Long.MIN_VALUE;
        synchronized (debugLog)
        {
            for (TRLogEntry entry : debugLog)
            {
                // The after bound is strict and the age bound inclusive; e.g. after 0 with
                // includeMaxDays 2 keeps entries from the last 172 800 000 ms, and includeMaxDays
                // 0 keeps everything newer than after.
                if ((entry.timestamp > after) && (entry.timestamp >= oldest))
                {
                    emptyArray.add(entry);
                }
            }
        }
        return emptyArray;
    }
    //#endregion Logging

    //#region Client Meta Data

    public final void setClientMetaDataValue(@NonNull String key, @NonNull String value)
    {
        // Reads the whole stored map, changes one key and writes the map back as one JSON object;
        // a new key is added, an existing one overwritten.
        HashMap<String, String> metaData = getAllClientMetaData();
        metaData.put(key, value);
        storeClientMetaData(metaData);
    }

    public final void clearClientMetaDataValue(@NonNull String key)
    {
        HashMap<String, String> metaData = getAllClientMetaData();
        metaData.remove(key);
        storeClientMetaData(metaData);
    }

    public final void clearClientMetaData()
    {
        // Removes the whole stored object, so later reads give an empty map.
        prefs().edit().remove(KEY_CLIENT_META_DATA).apply();
    }

    @Nullable
    public final String getClientMetaDataValue(@NonNull String key)
    {
        // Null when the key was never set or was cleared.
        return getAllClientMetaData().get(key);
    }

    @NonNull
    public final HashMap<String, String> getAllClientMetaData()
    {
        // Kept as one JSON object; it is sent to the sync server with every request.
        HashMap<String, String> metaData = new HashMap<>();
        // loadJsonObject gives null both for nothing stored and for text that fails to parse, and
        // then the map is empty.
        JSONObject stored = loadJsonObject(KEY_CLIENT_META_DATA);
        if (stored != null)
        {
            Iterator<String> keys = stored.keys();
            while (keys.hasNext())
            {
                String key = keys.next();
                // optString turns a non-string value into its text, so the map holds strings only.
                metaData.put(key, stored.optString(key));
            }
        }
        return metaData;
    }

    private void storeClientMetaData(HashMap<String, String> metaData)
    {
        // Written with apply(); newServerRequest reads it back for the "clientMetaData" field of
        // every server request.
        prefs().edit().putString(KEY_CLIENT_META_DATA, new JSONObject(metaData).toString()).apply();
    }
    //#endregion Client Meta Data

    //#region Pending PIN

    /**
     * Sets a PIN which will be applied to a request if one is not supplied.
     *
     * @param pin
     */
    public void setPendingPin(@NonNull String pin)
    {
        // Kept until the next call replaces it; nothing in this class clears it.
        this.pendingPin = pin;
    }

    /**
     * Gives a request without authentication the pending PIN, if one was set.
     */
    private void applyPendingPin(DKOperationRequest request)
    {
        // Read at the start of primaryOpen, secondaryOpen, remoteUpdateRtc, readConfig,
        // writeConfig and readAuditLog; a request that already has authentication keeps it.
        String pin = this.pendingPin;
        if ((request.authentication == null) && (pin != null))
        {
            request.authentication = DKOperationAuthentication.userPin(pin);
        }
    }

    /**
     * @return always null.
     * @deprecated use getActiveDevices().
     */
    @Deprecated
    public final TRHostSession getActiveHostSession()
    {
        return null;
    }
    //#endregion Pending PIN

    //#region Meterings

    public final void listMeterings(@NonNull TRMeteringDelegate meteringListDelegate)
    {
        TRErrorNotifier.getInstance();
        // No meterings are recorded on this platform; the delegate gets an empty list.
        TRMeteringDelegate.safeInvokeOnMainThread(meteringListDelegate, new ArrayList<TRMetering>(), null);
    }
    //#endregion Meterings

    public interface BluetoothStateWatcher
    {
        /**
         * Callback method that will get called when a device's bluetooth state has changed.
         * @param bluetoothState null if there was a problem obtaining the bluetooth state;
         * not null if the indicated value is available.
         */
        void onBluetoothStateChanged(@Nullable Integer bluetoothState);
    }

    //#region Local device info

    @Nullable
    public final Long getLocalDeviceCredentialStartDate()
    {
        // Milliseconds since the epoch, as the server sent them; null when there is no stored
        // local device or it lacks the field.
        return localDeviceLong("credentialStartDate");
    }

    @Nullable
    public final Long getLocalDeviceCredentialEndDate()
    {
        return localDeviceLong("credentialEndDate");
    }

    @Nullable
    public final TROwner getLocalDeviceOwner()
    {
        JSONObject localDevice = loadJsonObject(KEY_LOCAL_DEVICE);
        // Null when no local device is stored, the stored text does not parse, or it has no
        // "owner" object.
        JSONObject ownerJson = (localDevice != null) ? localDevice.optJSONObject("owner") : null;
        if (ownerJson == null)
        {
            return null;
        }
        TROwner owner = new TROwner();
        owner.fillFromJson(ownerJson);
        return owner;
    }

    @Nullable
    public final String getLocalDeviceSerialNumber()
    {
        return localDeviceString("serialNumber");
    }

    @Nullable
    public final String getLocalDeviceSystemCode()
    {
        return localDeviceString("systemCode");
    }

    // The phone's own credential ("localDevice" of the last sync response).
    private String localDeviceString(String key)
    {
        JSONObject localDevice = loadJsonObject(KEY_LOCAL_DEVICE);
        // The isNull check makes an explicit JSON null give null too, so a caller sees null for
        // absent and null alike and a string only for a real value.
        return ((localDevice != null) && localDevice.has(key) && !localDevice.isNull(key)) ? localDevice.optString(key) : null;
    }

    private Long localDeviceLong(String key)
    {
        JSONObject localDevice = loadJsonObject(KEY_LOCAL_DEVICE);
        return ((localDevice != null) && localDevice.has(key) && !localDevice.isNull(key)) ? localDevice.optLong(key) : null;
    }

    private JSONObject loadJsonObject(String key)
    {
        String stored = prefs().getString(key, null);
        if (stored == null)
        {
            return null;
        }
        try
        {
            return new JSONObject(stored);
        }
        catch (JSONException ex)
        {
            // Unparsable text is treated the same as nothing stored.
            return null;
        }
    }

    private JSONArray loadJsonArray(String key)
    {
        String stored = prefs().getString(key, null);
        if (stored != null)
        {
            try
            {
                return new JSONArray(stored);
            }
            catch (JSONException ex)
            {
                int logLevel = FrameworkLog.level;
            }
        }
        // Never returns null: a missing or unparsable value gives a new empty array.
        return new JSONArray();
    }
    //#endregion Local device info

    // Build the broker context and assign its connection settings.
    public final TRBrokerSession createBrokerContext()
    {
        // Each call reads every setting anew, so a setter affects the next operation but not one
        // already running.
        TRBrokerSession blockDeviceInfo = new TRBrokerSession(context);
        blockDeviceInfo.commSetupTimeout = getBrokerCommSetupTimeout();
        blockDeviceInfo.connectTimeout = getBrokerConnectTimeout();
        blockDeviceInfo.connectAttempts = getBrokerConnectAttempts();
        blockDeviceInfo.locationProvider = getLocationProvider();
        blockDeviceInfo.postConnectSleepTime = getBrokerPostConnectSleepTime();
        blockDeviceInfo.invalidFrameAckLimit = getInvalidFrameAckLimit();
        return blockDeviceInfo;
    }

    //#region Bluetooth state

    public final boolean isBTLESupported()
    {
        Context context = this.context;
        HashMap stateCache = BluetoothHelper.sessionCache;
        boolean supported = false;
        try
        {
            // Any PackageManager failure leaves the answer false.
            supported = context.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le");
        }
        catch (Exception ex)
        {
        }
        return supported;
    }

    /**
     * Get current Bluetooth state
     *
     * @return The Bluetooth state. null if there was a problem obtaining the Bluetooth state.
     */
    @Nullable
    public final Integer getBluetoothState()
    {
        // Null when the Bluetooth state could not be obtained.
        return BluetoothHelper.getBluetoothState(this.context);
    }

    public void powerCycleBluetooth(@NonNull DKBoolDelegate delegate)
    {
        try
        {
            // The request is passed on to the power manager built in setUp; a failure to start it
            // is caught here.
            taskExecutor.startPowerCycle(new DelegateAdapter(delegate, 26));
        }
        catch (Exception ex)
        {
            int logLevel = FrameworkLog.level;
        }
    }

    /**
     * Register a watcher to be called when a device's bluetooth state has changed.
     */
    public final void registerForBluetoothStateChanges(@Nullable BluetoothStateWatcher watcher)
    {
        // Only one watcher is active: the previous adapter is removed from the notifier's
        // listeners, under the notifier's lock, before the new one is handed to the notifier.
        BluetoothStateAdapter previousListener = bluetoothStateListener;
        if (previousListener != null)
        {
            EventReceiver notifier = bluetoothStateNotifier;
            synchronized (notifier)
            {
                notifier.listeners.remove(previousListener);
            }
        }
        // A null watcher only removes the previous one.
        if (watcher != null)
        {
            bluetoothStateListener = new BluetoothStateAdapter(watcher);
            bluetoothStateNotifier.dispatchEvent(bluetoothStateListener);
        }
    }
    //#endregion Bluetooth state

    //#region Connect to device

    @Deprecated
    public final long getBluetoothTimeoutInterval()
    {
        // Kept for older callers; the same value as getBrokerCommSetupTimeout.
        return getBrokerCommSetupTimeout();
    }

    /**
     * Sets a value for the Bluetooth communication timeout.
     *
     * @param bluetoothTimeoutInterval the timeout, passed on to {@link #setBrokerCommSetupTimeout(long)}
     */
    @Deprecated
    public final void setBluetoothTimeoutInterval(long bluetoothTimeoutInterval)
    {
        setBrokerCommSetupTimeout(bluetoothTimeoutInterval);
    }

    /**
     * Milliseconds; this and the broker settings below are copied into each new broker session by
     * createBrokerContext.
     */
    public final long getBrokerCommSetupTimeout()
    {
        return prefs().getLong(KEY_COMM_SETUP_TIMEOUT, DEFAULT_BROKER_COMM_SETUP_TIMEOUT_MS);
    }

    public final void setBrokerCommSetupTimeout(long brokerCommSetupTimeoutMs)
    {
        prefs().edit().putLong(KEY_COMM_SETUP_TIMEOUT, brokerCommSetupTimeoutMs).apply();
    }

    public final long getBrokerConnectTimeout()
    {
        return prefs().getLong(KEY_CONNECT_TIMEOUT, DEFAULT_BROKER_CONNECT_TIMEOUT_MS);
    }

    public final void setBrokerConnectTimeout(long brokerConnectTimeoutMs)
    {
        prefs().edit().putLong(KEY_CONNECT_TIMEOUT, brokerConnectTimeoutMs).apply();
    }

    public final int getBrokerConnectAttempts()
    {
        return prefs().getInt(KEY_CONNECT_ATTEMPTS, DEFAULT_BROKER_CONNECT_ATTEMPTS);
    }

    public final void setBrokerConnectAttempts(int brokerConnectAttempts)
    {
        prefs().edit().putInt(KEY_CONNECT_ATTEMPTS, brokerConnectAttempts).apply();
    }

    public final int getBrokerPostConnectSleepTime()
    {
        return prefs().getInt(KEY_POST_CONNECT_SLEEP, DEFAULT_BROKER_POST_CONNECT_SLEEP_MS);
    }

    public final void setBrokerPostConnectSleepTime(int brokerPostConnectSleepTime)
    {
        prefs().edit().putInt(KEY_POST_CONNECT_SLEEP, brokerPostConnectSleepTime).apply();
    }

    public final int getInvalidFrameAckLimit()
    {
        return prefs().getInt(KEY_INVALID_FRAME_ACK_LIMIT, DEFAULT_INVALID_FRAME_ACK_LIMIT);
    }

    public final void setInvalidFrameAckLimit(int invalidFrameAckLimit)
    {
        prefs().edit().putInt(KEY_INVALID_FRAME_ACK_LIMIT, invalidFrameAckLimit).apply();
    }

    public final int getBTLEMessageTimeoutInterval()
    {
        return prefs().getInt(KEY_BTLE_MESSAGE_TIMEOUT, DEFAULT_BTLE_MESSAGE_TIMEOUT_MS);
    }

    public final void setBTLEMessageTimeoutInterval(int btleMessageTimeoutInterval)
    {
        prefs().edit().putInt(KEY_BTLE_MESSAGE_TIMEOUT, btleMessageTimeoutInterval).apply();
    }

    /**
     * Sets a value for the framework sync timeout.
     *
     * @param syncTimeoutInterval the timeout to wait for a reply
     */
    public final void setSyncTimeoutInterval(long syncTimeoutInterval)
    {
        prefs().edit().putLong(KEY_SYNC_TIMEOUT, syncTimeoutInterval).apply();
    }

    /**
     * @return The sync timeout.
     */
    public final long getSyncTimeoutInterval()
    {
        // Also the connect and read timeout of each server POST, cast to int; e.g. 30000 allows 30
        // s to connect and then 30 s for each blocking read.
        return prefs().getLong(KEY_SYNC_TIMEOUT, DEFAULT_SYNC_TIMEOUT_MS);
    }

    /**
     * Opens the requested device.
     * @param oc the target device to primary open.
     */
    public void primaryOpen(@NonNull final DKPrimaryOpenRequest oc, @NonNull final DKPrimaryOpenDelegate completion)
    {
        // The pending PIN is applied first, so both the new session and a cached one carry it.
        applyPendingPin(oc);
        // Scanning stops before any connection or advertising work starts.
        this.scanner.stopScan();
        TRBrokerSession dr = createBrokerContext();
        dr.request = oc;
        // The device is stored on the new session and also used to look up a cached session; a
        // cached one selects the tethered path below, where the phone hosts the GATT service,
        // instead of connecting out.
        SessionCache historyContext = SessionCache.getCached(dr.device = oc.device);
        if (historyContext != null)
        {
            // A session for this device already exists: advertise it and host the GATT service for the device to connect back.
            historyContext.session.deviceStatus.invalidate();
            // Restarts the session timer so the metrics of this open start now.
            historyContext.session.deviceStatus.metrics.sessionTime.start();
            historyContext.session.operationCode = 11;
            TRBrokerSession session = historyContext.session;
            Objects.requireNonNull(session);
            // The open request carries the unlock options to the kept session.
            session.request = oc;
            // Stored with the cached session so onOpenTimeout or cancelRequest can end this open
            // later.
            openTimeoutTask = new OpenTimeoutTask(this, historyContext, oc, dr, completion, 1);
            activeOpenSession = historyContext;
            // The broadcast timer runs until the cached session's expiry, e.g. an expiry 8000 ms
            // from now gives an 8000 ms timer; onOpenTimeout and cancelRequest cancel it by the
            // same id.
            UUTimer.start("TetheringBroadcastTimerId", historyContext.expiryTime - System.currentTimeMillis(), null, new DeviceCompleteHandler(this, 4));

            String currentServiceName = historyContext.label;
            MultiCallback sc = new MultiCallback(this, historyContext, 10);
            String localDeviceSerialNumber = getLocalDeviceSerialNumber();
            // The advertised name is "<local serial>.<session label>", e.g. serial "1234" and
            // label "A7" give "1234.A7"; with no stored local device String.format prints the
            // serial as "null".
            String advertisedServiceName = String.format(Locale.US, "%s.%s", localDeviceSerialNumber, currentServiceName);

            BleServerState advertiseState = this.gattServerHolder;
            UUID advertiseUuid = ServiceUuids.advertiseServiceUuid;
            Objects.requireNonNull(advertiseState);
            try
            {
                BluetoothLeAdvertiser advertiser = advertiseState.advertiser;
                if (advertiser != null)
                {
                    // Any advertising set from an earlier open is stopped before the new one
                    // starts; a failure to stop is ignored.
                    advertiser.stopAdvertisingSet(advertiseState.listener);
                }
            }
            catch (Exception ex)
            {
            }
            long advertiseStartTime = System.currentTimeMillis();
            AdvertiseStartTask advertiseTask = new AdvertiseStartTask(advertiseState, advertiseStartTime, advertiseUuid, advertisedServiceName);
            // Advertising starts off the caller's thread.
            AppPrefs.runInBackground(new ErrorNotifier(advertisedServiceName, advertiseTask, 14));

            BleServerState serverState = this.gattServerHolder;
            UUID serviceUuid = ServiceUuids.gattServiceUuid;
            UUID characteristicUuid = ServiceUuids.challengeCharacteristicUuid;
            CharacteristicWriteHandler writeHandler = new CharacteristicWriteHandler(sc);
            Objects.requireNonNull(serverState);
            try
            {
                BluetoothGattServer gattServer = serverState.gattServer;
                if (gattServer != null)
                {
                    // Earlier GATT services are removed, so only this open's service is hosted; a
                    // failure is ignored.
                    gattServer.clearServices();
                }
            }
            catch (Exception ex)
            {
            }
            try
            {
                // The write handler is keyed by the lowercase UUID text and registered before the
                // service is added, so a write that arrives right after addService already finds
                // it.
                serverState.characteristicHandlers.put(characteristicUuid.toString().toLowerCase(), writeHandler);
                BluetoothGattService service = new BluetoothGattService(serviceUuid, 0);
                if (service.addCharacteristic(new BluetoothGattCharacteristic(characteristicUuid, 12, 16)))
                {
                    serverState.gattServer.addService(service);
                }
            }
            catch (Exception ex)
            {
            }
            // The tethered path ends here; the connect-out path below is not taken.
            return;
        }
        PrimaryOpenCallback loa = new PrimaryOpenCallback(this, oc, dr, completion);
        UUID uuid = TRBrokerSession.serviceUuid;
        // No cached session: the broker session connects to the device, and PrimaryOpenCallback
        // reports through completePrimaryOpen.
        TRBrokerSession.connectAndRun(dr.device, dr, 2, 4, ActionDispatcher.stackSetter, new MultiCallback(loa, dr, 1));
    }

    public final void completePrimaryOpen(DKPrimaryOpenRequest request, DKPrimaryOpenDelegate completion, TRError error, TRDevice device,
                                          DKTracking tracking, ArrayList list)
    {
        // The response is built on the caller's thread and delivered on the main thread.
        DKPrimaryOpenResponse response = new DKPrimaryOpenResponse(request, device, error, tracking, list);
        AppPrefs.runOnMainThread(new ErrorNotifier(completion, response, 4));
        // An open can be followed by a sync, if autosync is on and needsToSync reports one due.
        triggerSyncAfterOpen("TRSyncTriggerAfterPrimaryOpen");
        // Runs after the completion has been posted.
        scanner.onAppBackground();
    }

    /**
     * Opens the related device of a request.
     * @param oc the target device to secondary open.
     */
    public void secondaryOpen(@NonNull final DKSecondaryOpenRequest oc, @NonNull final DKSecondaryOpenDelegate completion)
    {
        applyPendingPin(oc);
        this.scanner.stopScan();

        TRBrokerSession dr = createBrokerContext();
        dr.request = oc;
        TRDevice device = dr.device = oc.device;
        CompletionAdapter cc = new CompletionAdapter(this, oc, completion, dr);
        UUID uuid = TRBrokerSession.serviceUuid;
        // A one-element holder handed to both callbacks below, so the step and the completion
        // share one TRBrokerConfig reference.
        TRBrokerConfig[] brokerConfig = {null};
        TRBrokerSession.connectAndRun(device, dr, 17, 17, new OpenCallback(dr, brokerConfig, 1), new TaskDispatcher(cc, dr, brokerConfig, 1));
    }

    public static void cancelFlashTimers(TRFramework fwk)
    {
        // Throws on a null framework; both flash timers are cancelled by name.
        Objects.requireNonNull(fwk);
        UUTimer.cancel("FlashFirmware_PostScanTimer");
        UUTimer.cancel("FlashFirmware_PostDiscoveryDelay");
    }

    public final void onOpenTimeout(int lockid)
    {
        // The broadcast timer is cancelled first, so it cannot fire for an open that has already
        // timed out.
        UUTimer.cancel("TetheringBroadcastTimerId");
        try
        {
            OpenTimeoutTask task = openTimeoutTask;
            if (task != null)
            {
                // The task runs once, then both fields are cleared, so a second timeout or a
                // cancel finds no task and does nothing more.
                task.onTimeout(lockid);
                openTimeoutTask = null;
                activeOpenSession = null;
            }
        }
        catch (Exception ex)
        {
        }
    }

    public void remoteUpdateRtc(@NonNull final DKRemoteUpdateRtcRequest oc, @NonNull final DKUpdateRtcCompleteDelegate completion)
    {
        applyPendingPin(oc);
        this.scanner.stopScan();

        TRBrokerSession dr = createBrokerContext();
        dr.request = oc;
        dr.device = oc.device;

        // The task dispatcher reports the RTC result to the completion.
        TRBrokerSession.updateRtc(dr, new TaskDispatcher(this, oc, completion, 4));
    }

    /**
     * Performs a remote update of the Real Time Clock on the provided device.
     *
     * @param oc the device to update
     * @deprecated use {@link #remoteUpdateRtc(DKRemoteUpdateRtcRequest, DKUpdateRtcCompleteDelegate)}
     */
    @Deprecated
    public final void remoteUpdateRtc(@NonNull final TRDevice oc, @NonNull final TRDeviceActionDelegate completion)
    {
        // A request built from the device alone, then handled by the request-based method with an
        // adapter around the older delegate.
        DKRemoteUpdateRtcRequest request = new DKRemoteUpdateRtcRequest(oc);
        remoteUpdateRtc(request, new MultiCallback(this, completion, 9));
    }

    @NonNull
    public final ArrayList<TRDevice> getActiveDevices()
    {
        // Sessions without a device are left out; with no sessions the list is empty, which lets
        // resetSharedFramework go ahead.
        ArrayList<TRBrokerSession> connectList = SessionRegistry.listOperations();
        ArrayList<TRDevice> result = new ArrayList<>();
        for (TRBrokerSession connection : connectList)
        {
            if (connection.getDevice() != null)
            {
                result.add(connection.getDevice());
            }
        }
        return result;
    }

    /**
     * @return always null.
     * @deprecated query getActiveDevices instead.
     */
    @Deprecated
    public final TRDevice getActiveDevice()
    {
        return null;
    }

    /**
     * Read all config from remote device's broker.
     * @deprecated use readConfig
     */
    @Deprecated
    public final void readBrokerConfig(@NonNull final TRDevice oc, @NonNull final String userPin, @NonNull final TRReadBrokerConfigDelegate completion)
    {
        // The user PIN becomes the request's authentication, so the pending PIN is not used.
        DKReadConfigRequest request = new DKReadConfigRequest(oc, DKOperationAuthentication.userPin(userPin));
        readConfig(request, new OpenCallback(this, completion, 9));
    }

    /**
     * Reads all config from the remote device.
     *
     * @param request
     * @param completion
     */
    public final void readConfig(@NonNull final DKReadConfigRequest request, @NonNull final DKReadConfigDelegate completion)
    {
        applyPendingPin(request);
        this.scanner.stopScan();

        TRBrokerSession brokerInstance = createBrokerContext();
        TRDevice device = brokerInstance.device = request.device;
        brokerInstance.request = request;
        CompletionAdapter cc = new CompletionAdapter(this, request, brokerInstance, completion);
        UUID uuid = TRBrokerSession.serviceUuid;
        TRBrokerConfig[] data = {null};
        // Same holder pattern as secondaryOpen: the config read by the step reaches the error
        // handler through one array slot.
        TRBrokerSession.connectAndRun(device, brokerInstance, 8, 8, new BrokerConfigRequest(data, 0), new ConfigErrorHandler(cc, data, 0));
    }

    /**
     * Write specified parameters to remote device's broker.
     * @deprecated use writeConfig
     */
    @Deprecated
    public final void writeBrokerConfig(@NonNull final TRDevice oc, @NonNull final String userPin, @NonNull final TRBrokerConfig brokerConfig, @NonNull final TRErrorDelegate completion)
    {
        // The user PIN becomes the request's authentication, and the config goes unchanged into
        // the new request.
        DKWriteConfigRequest request = new DKWriteConfigRequest(oc, DKOperationAuthentication.userPin(userPin), brokerConfig);
        writeConfig(request, new OpenCallback(this, completion, 8));
    }

    /**
     * Write config to the remote device.
     *
     * @param request
     * @param completion
     */
    public final void writeConfig(@NonNull final DKWriteConfigRequest request, @NonNull final DKWriteConfigDelegate completion)
    {
        applyPendingPin(request);
        this.scanner.stopScan();

        TRBrokerSession br = createBrokerContext();
        br.device = request.device;
        br.request = request;
        TRBrokerConfig config = request.getBrokerConfig();
        CompletionAdapter cca = new CompletionAdapter(this, br, request, completion);
        UUID uuid = TRBrokerSession.serviceUuid;
        // The config is checked against the request's authentication before any connection; a
        // failure is reported through failOperation without connecting.
        TRError error = TRBrokerSession.validateBrokerConfig(config, br.request.authentication);
        if (error != null)
        {
            TRBrokerSession.failOperation(br.device, br, 11, error);
        }
        else
        {
            TRBrokerSession.connectAndRun(br.device, br, 11, 11, new DelegateAdapter(config, 20), new DeviceListener(cca, 0));
        }
    }

    /**
     * Read the audit log of the requested device.
     * @param request
     * @param progressDelegate
     * @param completion
     */
    public void readAuditLog(@NonNull final DKReadAuditLogRequest request, @NonNull final DKReadAuditLogProgressDelegate progressDelegate, @NonNull final DKReadAuditLogCompleteDelegate completion)
    {
        // Unlike the other device operations, this one does not stop the scanner.
        applyPendingPin(request);
        TRBrokerSession brokerInstance = createBrokerContext();
        brokerInstance.request = request;
        TRDevice device = brokerInstance.device = request.device;
        DelegateAdapter progressAdapter = new DelegateAdapter(progressDelegate, 28);
        ReadStep completionCallback = new ReadStep(request, brokerInstance, completion, 0);
        UUID uuid = TRBrokerSession.serviceUuid;
        TRBrokerConfig[] configs = {null};
        // Progress reaches the app through the adapter, the completion through ReadStep; both
        // callbacks share the config holder.
        TRBrokerSession.connectAndRun(device, brokerInstance, 16, 16, new TaskDispatcher(brokerInstance, configs, progressAdapter, 3), new MultiCallback(completionCallback, configs, 2));
    }

    /**
     * <b>Installer mode only.</b> Sends payload data to a device.
     *
     * @param oc         TRFramework Payload Request object.
     * @param completion Receives the payload request when the callback completes. Error object is defined on failure.
     */
    public void updatePayload(@NonNull final TRPayloadRequest oc, @NonNull final TRPayloadCompletionDelegate completion)
    {
        boolean ea = false;

        // The payload must be non-empty, at most 400 characters and hex digits only; e.g. "0A1b"
        // passes, "0x1F" fails on the x and 401 hex characters fail on length.
        String hexStr = oc.payload;
        ea = !TextUtils.isEmpty(hexStr);
        if (ea)
        {
            ea = hexStr.length() <= 400;
        }
        if (ea)
        {
            ea = Pattern.compile("^[0-9a-fA-F]+$").matcher(hexStr).matches();
        }
        if (!ea)
        {
            // An invalid payload is rejected before the installer-mode check, so any caller gets
            // the parameter error.
            TRError error = TRError.invalidParam("payload", "Payload must be valid");
            TRPayloadCompletionDelegate.safeInvokeOnMainThread(completion, oc, error);
            return;
        }
        if (isInstallerModeEnabled())
        {
            // The payload goes to the sync server: the "payload" call adds "payload" (the hex
            // string) to the common request fields; any 2xx answer accepts it.
            serverExecutor.execute(() -> {
                TRError result = null;
                try
                {
                    JSONObject body = newServerRequest("payload");
                    body.put("payload", hexStr);
                    postToServer(getSyncUrl(), body, TRFrameworkError.TRFrameworkErrorAuthorizationInvalidated,
                                 TRFrameworkError.TRFrameworkErrorSyncFailure);
                }
                catch (ServerException ex)
                {
                    result = ex.error;
                }
                catch (Exception ex)
                {
                    result = new TRError(TRFrameworkError.TRFrameworkErrorUndefined, ex);
                }
                // A null result means the server accepted the payload.
                TRPayloadCompletionDelegate.safeInvokeOnMainThread(completion, oc, result);
            });
        }
        else
        {
            // Outside installer mode nothing is sent and the completion gets an invalid-API error.
            TRError error = TRError.invalidDktApiCall("payload");
            TRPayloadCompletionDelegate.safeInvokeOnMainThread(completion, oc, error);
        }
    }
    //#endregion Connect to device

    //#region Remote operation contexts

    public final void requestOpen(@NonNull final TRDevice oc, @NonNull final String userPin,
                                  @NonNull final TRDeviceActionDelegate completion)
    {
        // Includes the RTC action by default.
        this.requestOpen(oc, userPin, true, completion);
    }

    public final void requestOpen(@NonNull final TRDevice oc, @NonNull final String userPin,
                                  final boolean includeRtcAction,
                                  @NonNull final TRDeviceActionDelegate actionDelegate)
    {
        // Wraps the device and PIN in a primary open request, so the call takes primaryOpen's
        // cached or connect-out path.
        final DKPrimaryOpenRequest primaryOpenRequest =
                new DKPrimaryOpenRequest(oc, DKOperationAuthentication.userPin(userPin), includeRtcAction);
        primaryOpen(primaryOpenRequest, new DelegateAdapter(actionDelegate, 27));
    }

    public void requestAuthenticate(@NonNull TRDevice device, @NonNull final DKOperationAuthentication authentication)
    {
        TRBrokerSession brokerInstance = createBrokerContext();
        brokerInstance.device = device;
        brokerInstance.request = new DKOperationRequest(device, authentication);
        // Scanner and session go to TRBrokerSession, which carries out the authentication.
        TRBrokerSession.requestAuthenticate(this.scanner, brokerInstance);
    }

    public void requestConnection(@NonNull TRDevice device)
    {
        TRBrokerSession brokerInstance = createBrokerContext();
        brokerInstance.device = device;
        brokerInstance.request = new DKOperationRequest(device);
        // Same as requestAuthenticate but with a request that carries no authentication.
        TRBrokerSession.requestConnection(this.scanner, brokerInstance);
    }
    //#endregion Remote operation contexts

    //#region Flashing
    public final boolean cancelRequest(@NonNull TRDevice device, @NonNull TRDeviceDelegate deviceDelegate)
    {
        ReadStep cancelTimeouts = new ReadStep(this, deviceDelegate, device, 4);
        UUID uuid = TRBrokerSession.serviceUuid;
        DeviceAdvertisement peripheral = device.peripheral;
        // A device without a peripheral has nothing pending to cancel, so the result is false;
        // otherwise the operation registered for the peripheral decides.
        boolean ea = (peripheral == null) ? false : SessionRegistry.getOrCreateOperation(peripheral, null).cancelPending(cancelTimeouts);
        // The broadcast timer goes in every case, before the checks below.
        UUTimer.cancel("TetheringBroadcastTimerId");
        SessionCache openSession = this.activeOpenSession;
        if (openSession != null)
        {
            DeviceAdvertisement currentPeripheral = device.peripheral;
            // The tethered open is matched by comparing the cached session's id with the
            // peripheral counter; a match ends it through onOpenTimeout with a fixed code and
            // leaves the SessionCache entry alone.
            if ((currentPeripheral != null) && (openSession.sessionId == currentPeripheral.counter) && (openTimeoutTask != null))
            {
                onOpenTimeout(39678);
                return ea;
            }
        }
        SessionCache context = SessionCache.getCached(device);
        if (context != null)
        {
            // Otherwise a cached session for the device is evicted, so the next primaryOpen for it
            // connects out.
            SessionCache.evict(context);
        }
        return ea;
    }

    public final void cancelFlash(@NonNull final TRDeviceFlashRequest oc)
    {
        synchronized (oc)
        {
            // Set under the request's lock, the lock flashFirmware uses when it resets the flag.
            oc.cancelled = true;
        }
        cancelRequest(oc.device, new DeviceCompleteHandler(this, 3));
    }

    public final void cancelInstall(@NonNull final TRDeviceInstallRequest oc)
    {
        synchronized (oc)
        {
            oc.cancelled = true;
        }
        cancelRequest(oc.device, new DeviceCompleteHandler(this, 0));
    }

    public final void flashFirmware(@NonNull final TRDeviceFlashRequest request, @NonNull final String userPin,
                                    @NonNull final TRFlashProgressDelegate progressDelegate,
                                    @NonNull final TRFlashCompletionDelegate completion)
    {
        // The user PIN becomes the request's authentication; flashing never uses the pending PIN.
        request.authentication = DKOperationAuthentication.userPin(userPin);
        flashFirmware(request, progressDelegate, completion);
    }

    public final void flashFirmware(@NonNull final TRDeviceFlashRequest request, @NonNull final TRFlashProgressDelegate progressDelegate,
                                    @NonNull final TRFlashCompletionDelegate completion)
    {
        // Installer mode is checked before the request's inputs are validated.
        if (!isInstallerModeEnabled())
        {
            TRFlashCompletionDelegate.safeInvokeOnMainThread(completion, request, TRError.invalidDktApiCall("flashFirmware"));
            return;
        }
        TRError error = request.validateInputs();
        if (error != null)
        {
            TRFlashCompletionDelegate.safeInvokeOnMainThread(completion, request, error);
            return;
        }
        synchronized (request)
        {
            // A request reused after a cancel starts uncancelled.
            request.cancelled = false;
        }
        System.currentTimeMillis();
        // The progress delegate only ever sees Prepare; NotStarted is overwritten before it is
        // called.
        request.state = TRDeviceFlashRequest.State.NotStarted;
        // Reading the device's config below is the prepare phase.
        request.state = TRDeviceFlashRequest.State.Prepare;
        TRFlashProgressDelegate.safeInvokeOnMainThread(progressDelegate, request);
        this.scanner.stopScan();
        TRBrokerSession session = createBrokerContext();
        session.device = request.device;
        session.request = request;
        TRBrokerConfig[] configs = {null};
        // Reading the config plans the images (TaskDispatcher kind 5); they are then flashed one
        // after another, and the completion hears how the whole flash ended.
        TRErrorDelegate finished = failure -> finishFlash(request, progressDelegate, completion, failure);
        // The plan step either ends the flash with its failure or starts the image loop at index
        // 0.
        TRErrorDelegate planned = failure -> {
            if (failure != null)
            {
                finished.onComplete(failure);
                return;
            }
            request.state = TRDeviceFlashRequest.State.FlashImages;
            request.progressIndex = 0;
            flashNextImage(request, progressDelegate, finished);
        };
        // Reads the device config first; the config holder is shared with the error handler that
        // feeds the plan step.
        TRBrokerSession.connectAndRun(request.device, session, 8, 8, new BrokerConfigRequest(configs, 0),
                                      new ConfigErrorHandler(new TaskDispatcher(this, planned, request, 5), configs, 0));
    }

    private void finishFlash(TRDeviceFlashRequest request, TRFlashProgressDelegate progressDelegate, TRFlashCompletionDelegate completion,
                             TRError error)
    {
        // Runs for every outcome: timers are cancelled and scanning resumes whether the flash
        // succeeded, failed or was cancelled.
        cancelFlashTimers(this);
        if (error == null)
        {
            // Complete is reported to the progress delegate only on success, before the
            // completion.
            request.state = TRDeviceFlashRequest.State.Complete;
            TRFlashProgressDelegate.safeInvokeOnMainThread(progressDelegate, request);
        }
        scanner.resumeScanning();
        TRFlashCompletionDelegate.safeInvokeOnMainThread(completion, request, error);
    }

    /**
     * Bytes per write-memory packet of a firmware transfer.
     */
    private static final int FLASH_CHUNK_SIZE = 128;

    /**
     * Minimum time between two transmit progress reports.
     */
    private static final long FLASH_PROGRESS_INTERVAL_MS = 250L;

    /**
     * Handles one image, and its completion calls back in for the next; e.g. three images run at
     * index 0, 1 and 2, and at index 3 the completion gets null.
     */
    public final void flashNextImage(TRDeviceFlashRequest flashState, TRFlashProgressDelegate fmCallback, TRErrorDelegate completionBlock)
    {
        // When all images have been handled, report completion.
        if (flashState.progressIndex >= flashState.imageProgress.size())
        {
            TRErrorDelegate.safeInvoke(completionBlock, null);
            return;
        }
        TRFlashImageProgress imageProgress = (TRFlashImageProgress) flashState.imageProgress.get(flashState.progressIndex);
        imageProgress.state = TRFlashImageProgress.State.Transmit;
        imageProgress.transmitMetric.start();
        imageProgress.totalMetric.start();
        TRFlashProgressDelegate.safeInvokeOnMainThread(fmCallback, flashState);
        // Cancellation is checked after the image was marked Transmit and reported, and before its
        // file is read.
        if (flashState.isCancelled())
        {
            TRErrorDelegate.safeInvoke(completionBlock, new TRError(TRFrameworkError.TRFrameworkErrorUserCancelled));
            return;
        }
        // The image bytes were stored by importFirmwareFile under the image id.
        ArrayList<byte[]> chunks = new ArrayList<>();
        try
        {
            // Splits the image into FLASH_CHUNK_SIZE pieces, e.g. a 300-byte image gives chunks of
            // 128, 128 and 44 bytes; an empty file gives no chunks.
            byte[] data = readFile(firmwareImageFile(imageProgress.image.imageId));
            for (int offset = 0; offset < data.length; offset += FLASH_CHUNK_SIZE)
            {
                chunks.add(Arrays.copyOfRange(data, offset, Math.min(data.length, offset + FLASH_CHUNK_SIZE)));
            }
        }
        catch (Exception ex)
        {
            // A missing or unreadable image file ends the whole flash with this error.
            TRErrorDelegate.safeInvoke(completionBlock, new TRError(TRFrameworkError.TRFrameworkErrorUndefined, ex));
            return;
        }
        // The transfer reports progress through the (image, delegate, request) triple it is given.
        TaskDispatcher progress = new TaskDispatcher(imageProgress, fmCallback, flashState, 7);
        TRErrorDelegate imageDone = error -> {
            // Both metrics are ended whether the image succeeded or failed.
            imageProgress.transmitMetric.markEnd(true);
            imageProgress.totalMetric.markEnd(true);
            if (error != null)
            {
                TRErrorDelegate.safeInvoke(completionBlock, error);
                return;
            }
            imageProgress.state = TRFlashImageProgress.State.Complete;
            TRFlashProgressDelegate.safeInvokeOnMainThread(fmCallback, flashState);
            // Moves on only after the image is marked Complete, so progress reports never skip an
            // image.
            flashState.progressIndex++;
            flashNextImage(flashState, fmCallback, completionBlock);
        };
        BrokerRequest transfer = newBrokerRequest();
        transfer.device = flashState.device;
        transfer.operationRequest = flashState;
        transfer.operationCode = TRBrokerSession.CMD_WRITE_MEMORY;
        // The step sends the whole chunk list with progress limited by FLASH_PROGRESS_INTERVAL_MS.
        transfer.step = (session, next) -> session.sendNextChunk(chunks, 0L, chunks.size(), 0L, FLASH_PROGRESS_INTERVAL_MS, progress, next);
        TRBrokerSession.start(transfer, new FlashRequestHandler(imageDone, flashState, fmCallback, 6));
    }

    /**
     * An empty follow-up operation for TRBrokerSession.start; the caller sets device, request,
     * operation code and step.
     */
    final BrokerRequest newBrokerRequest()
    {
        return new BrokerRequest();
    }

    /**
     * Firmware sets imported from files (importFirmwareFile). They are listed for as long as the
     * process lives; their image bytes stay in the app's files directory.
     */
    final ArrayList<TRFirmwareSet> importedFirmwareSets = new ArrayList<>();

    final File firmwareImageFile(long imageId)
    {
        // e.g. image id 42 maps to "<files dir>/trframework-firmware/42.bin".
        return new File(new File(context.getFilesDir(), "trframework-firmware"), imageId + ".bin");
    }

    private static byte[] readFile(File file) throws IOException
    {
        try (InputStream in = new FileInputStream(file))
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at end of file, which ends the loop; the whole file is held in
            // memory.
            while ((n = in.read(buffer)) > 0)
            {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
    //#endregion Flashing

    //#region Firmware Sets

    public final void listFirmwareSets(@NonNull final TRFirmwareSetDelegate firmwareSetDelegate)
    {
        // A null product code passes no product filter.
        listFirmwareSets(null, firmwareSetDelegate);
    }

    public final void listFirmwareSets(@Nullable final String productCode, @NonNull final TRFirmwareSetDelegate completion)
    {
        // Outside installer mode the delegate gets an empty list at once on the caller's thread.
        if (!isInstallerModeEnabled())
        {
            final ArrayList<TRFirmwareSet> emptyArray = new ArrayList<TRFirmwareSet>();
            if (completion != null)
            {
                try
                {
                    completion.onComplete(emptyArray);
                }
                catch (Exception ex)
                {
                    int logLevel = FrameworkLog.level;
                }
            }
            return;
        }
        // Installer mode: the listing runs off the caller's thread.
        AppPrefs.runInBackground(new ErrorNotifier(productCode, completion, 0));
    }

    public void importFirmwareFile(@NonNull final Uri uri, @NonNull final String firmwareType,
                                   @NonNull final DKImportFirmwareDelegate importFirmwareDelegate)
    {
        // The import runs off the caller's thread; the delegate reports the imported set or an
        // error.
        AppPrefs.runInBackground(new FirmwareImportTask(this, firmwareType, importFirmwareDelegate, uri));
    }

    public void deleteFirmwareSet(@NonNull final TRFirmwareSet firmwareSet, @NonNull final TRErrorDelegate completion)
    {
        // The deletion runs off the caller's thread and reports through the completion.
        AppPrefs.runInBackground(new ErrorNotifier(firmwareSet, completion, 2));
    }
    //#endregion Firmware Sets

    //#region Installation

    @Deprecated
    public final void installDevice(@NonNull final TRDeviceInstallRequest oc, @NonNull final String userPin,
                                    @NonNull final TRInstallProgressDelegate progressDelegate,
                                    @NonNull final TRInstallCompletionDelegate completion)
    {
        // The user PIN becomes the request's authentication.
        oc.authentication = DKOperationAuthentication.userPin(userPin);
        installDevice(oc, progressDelegate, completion);
    }

    /**
     * <b>Installer mode only.</b> Installs a device.
     *
     * @param oc               The Device Installation object.
     * @param progressDelegate Used to report on installation progress.
     * @param completion       Called when the installation completes.
     **/
    public final void installDevice(@NonNull final TRDeviceInstallRequest oc, @NonNull final TRInstallProgressDelegate progressDelegate,
                                    @NonNull final TRInstallCompletionDelegate completion)
    {
        TRError error;
        // The product check comes first, so an unsupported device is refused even in installer
        // mode.
        if (!oc.device.supportsMode6())
        {
            error = TRError.invalidApiCall("installDevice", "Product Code unsupported on this Api.");
            TRInstallCompletionDelegate.safeInvokeOnMainThread(completion, oc, error);
            return;
        }
        if (!isInstallerModeEnabled())
        {
            error = TRError.invalidDktApiCall("installDevice");
            TRInstallCompletionDelegate.safeInvokeOnMainThread(completion, oc, error);
            return;
        }
        synchronized (oc)
        {
            // A request reused after a cancel starts uncancelled; registerInstall checks the flag
            // later.
            oc.cancelled = false;
        }
        System.currentTimeMillis();
        // Step 1 connects with the installer's credential and reads the device's config; step 2
        // (on the server thread) registers the device with the owner on the sync server and syncs
        // the credentials that come with it.
        oc.state = TRDeviceInstallRequest.State.ProgramBroker;
        TRInstallProgressDelegate.safeInvokeOnMainThread(progressDelegate, oc);
        this.scanner.stopScan();
        TRBrokerSession session = createBrokerContext();
        session.device = oc.device;
        session.request = oc;
        TRBrokerConfig[] configs = {null};
        // Step 1 reads the device config; the holder's slot filled by the read is stored as the
        // post-program config.
        TRBrokerSession.connectAndRun(oc.device, session, 8, 8, new BrokerConfigRequest(configs, 0), (failure, status) -> {
            // Scanning resumes whether or not the config read succeeded.
            scanner.resumeScanning();
            if (failure != null)
            {
                TRInstallCompletionDelegate.safeInvokeOnMainThread(completion, oc, failure);
                return;
            }
            oc.configAfterProgram = configs[0];
            oc.remoteProgramDone = true;
            // Step 2 is queued on the server thread, behind any authorize, sync or ping already
            // waiting.
            serverExecutor.execute(() -> {
                TRError result = registerInstall(oc, progressDelegate);
                // FinalizeInstall is reported only on success, before the completion.
                if (result == null)
                {
                    oc.state = TRDeviceInstallRequest.State.FinalizeInstall;
                    TRInstallProgressDelegate.safeInvokeOnMainThread(progressDelegate, oc);
                }
                TRInstallCompletionDelegate.safeInvokeOnMainThread(completion, oc, result);
            });
        });
    }

    /**
     * Runs on the server thread: the "install" call of the sync protocol, then a full sync.
     * Request adds "serialNumber", "ownerId", "deviceNameId" (or null), "deviceName" (or null),
     * "replacementReason" and "brokerConfig" (TRBrokerConfig JSON); a 2xx answer is a response as
     * for sync.
     */
    private TRError registerInstall(TRDeviceInstallRequest oc, TRInstallProgressDelegate progressDelegate)
    {
        synchronized (oc)
        {
            // Cancellation is checked only here, before the server call; a cancel after this point
            // lets the registration finish.
            if (oc.cancelled)
            {
                return new TRError(TRFrameworkError.TRFrameworkErrorUserCancelled);
            }
        }
        oc.state = TRDeviceInstallRequest.State.TransferInventory;
        TRInstallProgressDelegate.safeInvokeOnMainThread(progressDelegate, oc);
        try
        {
            JSONObject body = newServerRequest("install");
            body.put("serialNumber", oc.device.getSerialNumber());
            // JSONObject.NULL keeps the key present with a null value, whereas put(name, null)
            // would remove it.
            body.put("ownerId", (oc.owner != null) ? oc.owner.getId() : JSONObject.NULL);
            body.put("deviceNameId", (oc.deviceName != null) ? oc.deviceName.deviceNameId : JSONObject.NULL);
            body.put("deviceName", (oc.deviceName != null) ? oc.deviceName.deviceName : JSONObject.NULL);
            body.put("replacementReason", (oc.replacementReason != null) ? oc.replacementReason : JSONObject.NULL);
            body.put("brokerConfig", (oc.configAfterProgram != null) ? oc.configAfterProgram.toJsonObject() : JSONObject.NULL);
            JSONObject response = postToServer(getSyncUrl(), body, TRFrameworkError.TRFrameworkErrorAuthorizationInvalidated,
                                               TRFrameworkError.TRFrameworkErrorSyncFailure);
            // Marked before the response is applied, so it is set even if storing the response
            // fails.
            oc.inventoryTransferred = true;
            // Stored like a sync response, so credentials that come back also update the last sync
            // time.
            applyServerResponse(response);
            return null;
        }
        catch (ServerException ex)
        {
            return ex.error;
        }
        catch (Exception ex)
        {
            return new TRError(TRFrameworkError.TRFrameworkErrorUndefined, ex);
        }
    }
    //#endregion Installation

    //#region Sync

    public final void triggerSyncAfterOpen(String triggeredFrom)
    {
        int logLevel = FrameworkLog.level;
        boolean requestSync = false;
        // A sync is requested only when autosync is on and one is due.
        if (isAutosyncEnabled())
        {
            requestSync = needsToSync();
        }
        if (requestSync)
        {
            TRSyncRequest syncRequest = new TRSyncRequest(TRSyncType.TRSyncTypeFull);
            // The completion callback is given the trigger name the caller passed.
            syncRequest.setSyncCompletedCallback(new ErrorDelegateHandler(this, triggeredFrom, 0));
            System.currentTimeMillis();
            requestSyncWithServer(syncRequest);
        }
    }

    public final TRSyncRequest getActiveSyncRequest()
    {
        return activeSyncRequest;
    }

    public final void requestSyncWithServer(@NonNull TRSyncRequest request)
    {
        // The geolocation provider is copied when the request starts, so a later change does not
        // affect it.
        request.geoLocationProvider = getSyncGeoLocationProvider();
        request.beginTime = System.currentTimeMillis();
        // One sync at a time; a second request is refused rather than queued.
        synchronized (this)
        {
            // A second request is answered with TRFrameworkErrorSyncActive on its own callback,
            // and the running sync goes on.
            if (activeSyncRequest != null)
            {
                notifyError(new TRError(TRFrameworkError.TRFrameworkErrorSyncActive), request.completedCallback);
                return;
            }
            activeSyncRequest = request;
        }
        serverExecutor.execute(() -> {
            // Runs on the server thread, queued behind any other server call.
            TRError error = syncWithServer(request);
            request.endTime = System.currentTimeMillis();
            synchronized (this)
            {
                // Cleared before the callback runs, so the callback may start another sync.
                activeSyncRequest = null;
            }
            // A running discovery restarts, so it matches devices against the new credentials.
            if ((error == null) && (getActiveDiscovery() != null))
            {
                scanner.startScan();
            }
            notifyError(error, request.completedCallback);
        });
    }

    public final void setAuthorizationCode(@NonNull String authorizationCode, @NonNull String syncUrl, @NonNull String pinCode,
                                           @NonNull TRErrorDelegate completion)
    {
        TRError error;
        // The three parameters are checked in order, and only the first one missing is reported.
        if (StringUtils.isNullOrEmpty(authorizationCode))
        {
            error = TRError.invalidParam("authorizationCode", "authorizationCode is nil");
        }
        else if (StringUtils.isNullOrEmpty(syncUrl))
        {
            error = TRError.invalidParam("syncUrl", "syncUrl is nil");
        }
        else if (StringUtils.isNullOrEmpty(pinCode))
        {
            error = TRError.invalidParam("pinCode", "pinCode is nil");
        }
        else
        {
            boolean inProgress;
            synchronized (this)
            {
                inProgress = this.authorizationInProgress;
            }
            // Only one authorization at a time; the flag is set before the call is queued.
            if (!inProgress)
            {
                synchronized (this)
                {
                    this.authorizationInProgress = true;
                }
                serverExecutor.execute(() -> {
                    TRError result = authorizeWithServer(authorizationCode, syncUrl, pinCode);
                    synchronized (this)
                    {
                        // Cleared before the completion, so the completion may call
                        // setAuthorizationCode again.
                        this.authorizationInProgress = false;
                    }
                    notifyError(result, completion);
                });
                return;
            }
            // Another authorization is still running: this call is refused without touching the
            // server.
            error = TRError.invalidApiCall("setAuthorizationCode", "Authorization in progress");
        }
        notifyError(error, completion);
    }

    /*
     * Sync server protocol. Every call is one HTTP POST of a JSON object (Content-Type
     * application/json, UTF-8) to the sync URL given to setAuthorizationCode; "https://" is put in
     * front of a URL without a scheme. The response body is a JSON object.
     *
     * Request fields of every call:
     *   "action"            "authorize" | "sync" | "ping"
     *   "installationId"    the installation GUID (TRFrameworkInstallationGuid)
     *   "platform"          "android"
     *   "frameworkVersion"  VERSION_STRING
     *   "clientMetaData"    object of the app's client metadata strings
     *   "clientToken"       the token authorize returned (sync and ping only)
     * "authorize" adds "authorizationCode" and "pin". "sync" adds "syncType" (the TRSyncType name),
     * "lastSyncTime" (ms since the epoch, 0 if never) and, when the app gave a location provider
     * and a sync geolocation provider, "latitude" and "longitude".
     *
     * Success is HTTP 2xx with (every field optional except clientToken for authorize):
     *   "clientToken"       string; kept and sent with later calls
     *   "apiVersion"        int; the server API version hasFeature checks
     *   "credentials"       array of key objects as AuthCookie.fillFromJson reads them: "Data"
     *                       (Base64 of the credential bytes), "DeviceName", "DeviceNameDescription",
     *                       "AccessCategoryName", "AccessCategoryDescription", "DeviceOwnerName",
     *                       "PermissionId", "PermissionName", "PermissionDescription",
     *                       "CardCategoryName", "CardCategoryDescription", "SetID", "GPSLatitude",
     *                       "GPSLongitude", "OwnerID", "IsSystemWideAccess"; replaces the stored list
     *   "owners"            array of TROwner JSON objects (TROwner.fillFromJson)
     *   "ownerPermissions"  array of {ownerId, systemCode, systemWideAccess, nextGenCredential}
     *   "localDevice"       the phone's own credential: {serialNumber, systemCode,
     *                       credentialStartDate, credentialEndDate (ms), owner (TROwner JSON)}
     *   "installerModeEnabled", "debugLoggingEnabled" (booleans),
     *   "automaticAuditLogReadCount" (int)
     * A ping response object goes to the ping delegate unchanged.
     * Failure is any other status, optionally with {"error": "message"}; 401 and 403 mean a
     * rejected authorization code or PIN (authorize) or a revoked authorization (sync, ping).
     */

    /**
     * A failed server call, carrying the error the caller reports.
     */
    private static final class ServerException extends Exception
    {
        /**
         * The error the caller passes on to its delegate.
         */
        final TRError error;

        ServerException(TRError error)
        {
            this.error = error;
        }
    }

    private JSONObject newServerRequest(String action) throws JSONException
    {
        SharedPreferences prefs = prefs();
        JSONObject body = new JSONObject();
        body.put("action", action);
        // "" when no installation GUID is stored.
        body.put("installationId", prefs.getString("TRFrameworkInstallationGuid", ""));
        body.put("platform", "android");
        body.put("frameworkVersion", VERSION_STRING);
        body.put("clientMetaData", new JSONObject(getAllClientMetaData()));
        // Before authorization there is no token, so requests go without one.
        String clientToken = prefs.getString(KEY_CLIENT_TOKEN, null);
        if (clientToken != null)
        {
            body.put("clientToken", clientToken);
        }
        return body;
    }

    /**
     * Posts body to the sync server and returns the response object. 401 and 403 fail with
     * authFailure, other failures with failure, a timeout with the server timeout error.
     */
    private JSONObject postToServer(String syncUrl, JSONObject body, TRFrameworkError authFailure, TRFrameworkError failure)
            throws ServerException
    {
        HttpURLConnection connection = null;
        try
        {
            URL url = new URL(syncUrl.contains("://") ? syncUrl : "https://" + syncUrl);
            connection = (HttpURLConnection) url.openConnection();
            int timeoutMs = (int) getSyncTimeoutInterval();
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty("Accept", "application/json");
            try (OutputStream out = connection.getOutputStream())
            {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            boolean success = (status >= 200) && (status < 300);
            // The error stream is read for non-2xx answers; readText turns a null stream into "".
            String text = readText(success ? connection.getInputStream() : connection.getErrorStream());
            // An empty or blank body reads as an empty object, so success with no body returns {}.
            JSONObject response = text.trim().isEmpty() ? new JSONObject() : new JSONObject(text);
            if (success)
            {
                return response;
            }
            // The server's "error" text, or a generated one, e.g. status 500 with no body gives
            // "Sync server answered HTTP 500".
            String message = response.optString("error", String.format(Locale.US, "Sync server answered HTTP %d", status));
            // 401 and 403 give the caller's authorization error; every other non-2xx gives its
            // general failure.
            TRFrameworkError code = ((status == 401) || (status == 403)) ? authFailure : failure;
            throw new ServerException(new TRError(code, message, null, null, null));
        }
        catch (SocketTimeoutException ex)
        {
            // Caught before IOException, which it extends; the multi-catch below would otherwise
            // take it.
            throw new ServerException(new TRError(TRFrameworkError.TRFrameworkErrorServerTimeout, ex));
        }
        catch (IOException | JSONException ex)
        {
            // Network failures and response bodies that are not JSON objects both become the
            // caller's general failure.
            throw new ServerException(new TRError(failure, ex));
        }
        finally
        {
            if (connection != null)
            {
                // The connection is released on every path, including the thrown ones.
                connection.disconnect();
            }
        }
    }

    private static String readText(InputStream in) throws IOException
    {
        if (in == null)
        {
            // A null stream, such as a missing error body, reads as empty.
            return "";
        }
        try (InputStream stream = in)
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = stream.read(buffer)) > 0)
            {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Stores what a sync or authorize response carries; fields the response leaves out keep
     * their stored values.
     */
    private void applyServerResponse(JSONObject response)
    {
        SharedPreferences.Editor editor = prefs().edit();
        // has() decides for every scalar field, so a response that leaves one out keeps the stored
        // value.
        if (response.has("apiVersion"))
        {
            editor.putInt(KEY_SERVER_API_VERSION, response.optInt("apiVersion"));
        }
        JSONArray credentials = response.optJSONArray("credentials");
        // A credentials array replaces the stored list as a whole; an empty array clears it and
        // still counts as a sync.
        if (credentials != null)
        {
            editor.putString(KEY_CREDENTIALS, credentials.toString());
            // Only a response with credentials counts as a sync for needsToSync.
            editor.putLong(KEY_LAST_SYNC_TIME, System.currentTimeMillis());
        }
        JSONArray owners = response.optJSONArray("owners");
        if (owners != null)
        {
            editor.putString(KEY_OWNERS, owners.toString());
        }
        JSONArray ownerPermissions = response.optJSONArray("ownerPermissions");
        if (ownerPermissions != null)
        {
            editor.putString(KEY_OWNER_PERMISSIONS, ownerPermissions.toString());
        }
        JSONObject localDevice = response.optJSONObject("localDevice");
        if (localDevice != null)
        {
            editor.putString(KEY_LOCAL_DEVICE, localDevice.toString());
        }
        if (response.has("installerModeEnabled"))
        {
            editor.putBoolean(KEY_INSTALLER_MODE, response.optBoolean("installerModeEnabled"));
        }
        if (response.has("debugLoggingEnabled"))
        {
            editor.putBoolean(KEY_DEBUG_LOGGING, response.optBoolean("debugLoggingEnabled"));
        }
        if (response.has("automaticAuditLogReadCount"))
        {
            editor.putInt(KEY_AUDIT_LOG_READ_COUNT, response.optInt("automaticAuditLogReadCount"));
        }
        // One commit for all fields, so a reader sees either the old values or all the new ones.
        editor.commit();
    }

    /**
     * Runs on the server thread. On success the client token and the sync URL are kept, and the
     * credentials that came with the answer are stored.
     */
    private TRError authorizeWithServer(String authorizationCode, String syncUrl, String pinCode)
    {
        try
        {
            JSONObject body = newServerRequest("authorize");
            // Any stored token is removed, so authorizing again does not send an old token.
            body.remove("clientToken");
            body.put("authorizationCode", authorizationCode);
            body.put("pin", pinCode);
            // Here 401 and 403 mean a rejected code or PIN, reported as
            // TRFrameworkErrorInvalidAuthCode.
            JSONObject response = postToServer(syncUrl, body, TRFrameworkError.TRFrameworkErrorInvalidAuthCode,
                                               TRFrameworkError.TRFrameworkErrorSyncFailure);
            String clientToken = response.optString("clientToken", "");
            // A missing or empty token is a failure, and nothing is stored.
            if (clientToken.isEmpty())
            {
                return new TRError(TRFrameworkError.TRFrameworkErrorSyncFailure, "Sync server returned no client token", null, null, null);
            }
            // Token and URL are committed before the rest of the response is applied.
            prefs().edit().putString(KEY_CLIENT_TOKEN, clientToken).putString(KEY_SYNC_URL, syncUrl).commit();
            applyServerResponse(response);
            return null;
        }
        catch (ServerException ex)
        {
            return ex.error;
        }
        catch (Exception ex)
        {
            return new TRError(TRFrameworkError.TRFrameworkErrorUndefined, ex);
        }
    }

    /**
     * Runs on the server thread: fetches the credentials of this installation and stores them.
     */
    private TRError syncWithServer(TRSyncRequest request)
    {
        SharedPreferences prefs = prefs();
        String syncUrl = getSyncUrl();
        // Not authorized: no request is sent and the caller gets an invalid-API error.
        if (syncUrl.isEmpty() || (prefs.getString(KEY_CLIENT_TOKEN, null) == null))
        {
            return TRError.invalidApiCall("requestSyncWithServer", "Not authorized; call setAuthorizationCode first");
        }
        try
        {
            JSONObject body = newServerRequest("sync");
            // The enum constant's name, e.g. "TRSyncTypeFull".
            body.put("syncType", request.getSyncType().name());
            // 0 when the framework never synced or the credentials were cleared.
            body.put("lastSyncTime", prefs.getLong(KEY_LAST_SYNC_TIME, 0L));
            TRLocationProvider provider = this.locationProvider;
            // Coordinates are sent only when a sync geolocation provider was set, a location
            // provider exists and it returns a location; the location itself comes from the
            // location provider.
            if ((request.geoLocationProvider != null) && (provider != null))
            {
                Location location = provider.getLocation();
                if (location != null)
                {
                    body.put("latitude", location.getLatitude());
                    body.put("longitude", location.getLongitude());
                }
            }
            JSONObject response = postToServer(syncUrl, body, TRFrameworkError.TRFrameworkErrorAuthorizationInvalidated,
                                               TRFrameworkError.TRFrameworkErrorCredentialSyncFailure);
            applyServerResponse(response);
            return null;
        }
        catch (ServerException ex)
        {
            return ex.error;
        }
        catch (Exception ex)
        {
            return new TRError(TRFrameworkError.TRFrameworkErrorUndefined, ex);
        }
    }

    @NonNull
    public final ArrayList<TRHostSession> listActiveHostSessions()
    {
        HashMap activeSessions = TRHostSession.activeSessions;
        // The values are copied while holding the map's lock, so the caller gets a snapshot it can
        // iterate freely.
        synchronized (activeSessions)
        {
            return new ArrayList<>(activeSessions.values());
        }
    }
    //#endregion Sync

    @Deprecated
    @Nullable
    public static TRError checkScanningLocationRequirements(@NonNull Context context)
    {
        // Kept for older callers; TRError performs the same check.
        return TRError.checkScanningLocationRequirements(context);
    }

    public final TRDiscoveryRequest getActiveDiscovery()
    {
        Objects.requireNonNull(scanner);
        // Read under the scanner's lock, the lock startDiscovery and stopDiscovery hold when they
        // write it.
        synchronized (scanner)
        {
            return scanner.activeDiscovery;
        }
    }

    public final void startDiscovery(TRDiscoveryRequest request)
    {
        // The delay is read before scanning starts.
        int noDeviceDelaySeconds = getNoDeviceOnScanSyncDelay();
        Objects.requireNonNull(request);
        DeviceScanner scanner = this.scanner;
        createBrokerContext();
        Objects.requireNonNull(scanner);
        // The scanner scans for the request it holds, replacing any earlier discovery.
        synchronized (scanner)
        {
            // A new discovery replaces any earlier one, and the scan start time is reset with it.
            scanner.activeDiscovery = request;
            scanner.scanStartTime = System.currentTimeMillis();
        }
        scanner.startScan();
        // With autosync on, a scan that finds no device within the delay syncs: the stored
        // credentials may lack the device the user stands at.
        UUTimer.cancel("NoDeviceOnScanSyncTimer");
        // A delay of 0 or less, or autosync off, leaves no timer.
        if ((noDeviceDelaySeconds > 0) && isAutosyncEnabled())
        {
            // The delay is in seconds, e.g. the default 10 gives a 10 000 ms timer.
            UUTimer.start("NoDeviceOnScanSyncTimer", noDeviceDelaySeconds * 1000L, null, (timer, state) -> {
                ArrayList found = scanner.devices;
                // Syncs only if the scanner found nothing, no sync is already running and the
                // framework holds a client token.
                if (((found == null) || found.isEmpty()) && (getActiveSyncRequest() == null) && isServerAuthorized())
                {
                    TRSyncRequest syncRequest = new TRSyncRequest(TRSyncType.TRSyncTypeFull);
                    syncRequest.setSyncCompletedCallback(new ErrorDelegateHandler(this, "TRSyncTriggerNoDeviceOnScan", 0));
                    requestSyncWithServer(syncRequest);
                }
            });
        }
    }

    /**
     * True when the framework holds a server authorization, so a sync can run.
     */
    private boolean isServerAuthorized()
    {
        return prefs().getString(KEY_CLIENT_TOKEN, null) != null;
    }

    public final void stopDiscovery()
    {
        // The no-device timer goes first, so it cannot sync for a discovery that has already
        // stopped.
        UUTimer.cancel("NoDeviceOnScanSyncTimer");
        synchronized (scanner)
        {
            scanner.activeDiscovery = null;
        }
        // The scanner restarts for its new state: with no discovery it keeps only passive
        // scanning, if any, running.
        scanner.startScan();
    }

    public interface DKImportFirmwareDelegate
    {
        void onComplete(@Nullable TRFirmwareSet firmwareSet, @Nullable TRError error);

        /**
         * Posts the result to the main thread; a failure to post is caught, so the caller never
         * sees it.
         */
        static void safeInvokeOnMainThread(@NonNull final DKImportFirmwareDelegate completion, @Nullable final TRFirmwareSet firmwareSet,
                                           @Nullable final TRError error)
        {
            try
            {
                AppPrefs.runOnMainThread(new CallbackRunnable2(completion, firmwareSet, error, 2));
            }
            catch (Exception ex)
            {
                int logLevel = DelegateLog.level;
                synchronized (DelegateLog.class)
                {
                }
            }
        }
    }

    public interface TRMeteringDelegate
    {
        void onComplete(ArrayList<TRMetering> list, TRError error);

        static void safeInvokeOnMainThread(@NonNull final TRMeteringDelegate meteringListDelegate,
                                           @NonNull final ArrayList<TRMetering> meterings, @Nullable final TRError error)
        {
            // Posts the list and error to the main thread.
            AppPrefs.runOnMainThread(new CallbackRunnable2(meteringListDelegate, meterings, error, 5));
        }
    }

    public interface DKSecondaryOpenDelegate
    {
        void onComplete(@NonNull final DKSecondaryOpenResponse response);
    }

    public interface DKUpdateRtcCompleteDelegate
    {
        void onComplete(@NonNull final DKRemoteUpdateRtcResponse response);

        /**
         * Posts the response to the main thread.
         */
        static void safeInvokeOnMainThread(@NonNull final DKUpdateRtcCompleteDelegate completion, @NonNull final DKRemoteUpdateRtcResponse response)
        {
            AppPrefs.runOnMainThread(new ErrorNotifier(completion, response, 8));
        }
    }

    public interface TRFlashCompletionDelegate
    {
        /**
         * @param request
         * @param error   indicates overall success or the reason for a failure
         */
        void onFlashComplete(@NonNull final TRDeviceFlashRequest request, @Nullable final TRError error);

        /**
         * Posts the request and error to the main thread; the error is null for a flash that
         * completed.
         */
        static void safeInvokeOnMainThread(@NonNull final TRFlashCompletionDelegate completion, @NonNull final TRDeviceFlashRequest request,
                                           @Nullable final TRError error)
        {
            AppPrefs.runOnMainThread(new CallbackRunnable2(completion, request, error, 3));
        }
    }

    public interface TRFlashProgressDelegate
    {
        void onFlashProgress(@NonNull final TRDeviceFlashRequest request);

        /**
         * Posts the request to the main thread; its state and image progress tell what changed.
         */
        static void safeInvokeOnMainThread(@NonNull final TRFlashProgressDelegate progressDelegate, @NonNull final TRDeviceFlashRequest request)
        {
            AppPrefs.runOnMainThread(new ErrorNotifier(progressDelegate, request, 10));
        }
    }

    public interface TRInstallCompletionDelegate
    {

        void onInstallComplete(@NonNull final TRDeviceInstallRequest request, @Nullable final TRError error);

        static void safeInvokeOnMainThread(@NonNull final TRInstallCompletionDelegate completion, @NonNull final TRDeviceInstallRequest request,
                                           @Nullable final TRError error)
        {
            // Posts the request and error to the main thread.
            AppPrefs.runOnMainThread(new CallbackRunnable2(completion, request, error, 4));
        }

        /**
         * Calls the completion on the caller's thread; an exception from it is caught.
         */
        static void safeInvoke(@NonNull final TRInstallCompletionDelegate completion, @NonNull final TRDeviceInstallRequest request,
                               @Nullable final TRError error)
        {
            try
            {
                completion.onInstallComplete(request, error);
            }
            catch (Exception e)
            {
                int logLevel = DelegateLog.level;
                synchronized (DelegateLog.class)
                {
                }
            }
        }
    }

    public interface TRInstallProgressDelegate
    {
        void onInstallProgress(@NonNull final TRDeviceInstallRequest request);

        static void safeInvokeOnMainThread(@NonNull final TRInstallProgressDelegate progressDelegate, @NonNull final TRDeviceInstallRequest request)
        {
            AppPrefs.runOnMainThread(new ErrorNotifier(progressDelegate, request, 11));
        }
    }

    public interface TRLongDelegate
    {
        void onComplete(Long result, TRError err);
    }

    public interface TRPingDelegate
    {
        /**
         * responseTimeMs counts from the pingServer call, including time spent waiting for the
         * server thread.
         */
        void onComplete(TRError error, JSONObject successResponse, long responseTimeMs);
    }

    public interface DKReadAuditLogProgressDelegate
    {
        /**
         * The count received so far, not the size of the last batch.
         */
        void onTotalAuditLogReadChanged(int totalAuditLogsReceived);

        static void safeInvokeOnMainThread(@NonNull final DKReadAuditLogProgressDelegate progressDelegate, final int totalAuditLogsReceived)
        {
            // Posts the count to the main thread.
            AppPrefs.runOnMainThread(new IntCallbackRunnable(progressDelegate, totalAuditLogsReceived, 2));
        }
    }

    public interface DKReadAuditLogCompleteDelegate
    {
        void onComplete(@NonNull final DKReadAuditLogResponse readAuditLogResponse);

        static void safeInvokeOnMainThread(@NonNull final DKReadAuditLogCompleteDelegate completion,
                                           @NonNull final DKReadAuditLogResponse readAuditLogResponse)
        {
            // Posts the response to the main thread.
            AppPrefs.runOnMainThread(new ErrorNotifier(completion, readAuditLogResponse, 6));
        }
    }

    public interface DKPrimaryOpenDelegate
    {
        void onComplete(@NonNull final DKPrimaryOpenResponse primaryOpenResponse);
    }

    public interface TRReadBrokerConfigDelegate
    {
        void onComplete(@Nullable TRBrokerConfig blockDevice, @Nullable TRError error);
    }

    public interface DKReadConfigDelegate
    {
        void onComplete(@NonNull final DKReadConfigResponse readConfigResponse);

        /**
         * Posts the response to the main thread; a failure to post is caught.
         */
        static void safeInvokeOnMainThread(@NonNull final DKReadConfigDelegate completion, @NonNull final DKReadConfigResponse readConfigResponse)
        {
            try
            {
                AppPrefs.runOnMainThread(new ErrorNotifier(completion, readConfigResponse, 7));
            }
            catch (Exception ex)
            {
                int logLevel = DelegateLog.level;
                synchronized (DelegateLog.class)
                {
                }
            }
        }
    }

    public interface DKWriteConfigDelegate
    {
        void onComplete(@NonNull final DKWriteConfigResponse writeConfigResponse);

        /**
         * Posts the response to the main thread; a failure to post is caught.
         */
        static void safeInvokeOnMainThread(@NonNull final DKWriteConfigDelegate completion, @NonNull final DKWriteConfigResponse writeConfigResponse)
        {
            try
            {
                AppPrefs.runOnMainThread(new ErrorNotifier(completion, writeConfigResponse, 9));
            }
            catch (Exception ex)
            {
                int logLevel = DelegateLog.level;
                synchronized (DelegateLog.class)
                {
                }
            }
        }
    }

    public interface TRDeviceNameListDelegate
    {
        void onComplete(@NonNull final ArrayList<TRDeviceName> deviceNames);
    }

    public interface TROwnerListDelegate
    {
        void onComplete(ArrayList<TROwner> list, TRError error);
    }

    public interface DKOwnerPermissionListDelegate
    {
        void onComplete(ArrayList<DKOwnerPermission> list);
    }

    public interface TRFirmwareSetDelegate
    {
        void onComplete(@NonNull final ArrayList<TRFirmwareSet> firmwareSets);
    }

    public interface TRDeviceDelegate
    {
        void onComplete(TRDevice oc);
    }

    /**
     * Generic delegate for asynchronous device action completion callbacks.
     */
    public interface TRDeviceActionDelegate
    {
        void onComplete(TRDevice oc, boolean success, TRError error);
    }

    /**
     * Completion callback which is called with an error, or null, to signify the end of an operation.
     */
    public interface TRErrorDelegate
    {
        void onComplete(TRError error);

        /**
         * Calls the delegate on the caller's thread; an exception from it is caught, so a failing
         * delegate does not stop the flash or install chain.
         */
        static void safeInvoke(@NonNull final TRErrorDelegate errorCompletion, @Nullable final TRError error)
        {
            try
            {
                errorCompletion.onComplete(error);
            }
            catch (Exception ex)
            {
                int logLevel = DelegateLog.level;
                synchronized (DelegateLog.class)
                {
                }
            }
        }

        /**
         * Posts the delegate call to the main thread; a failure to post is caught.
         */
        static void safeInvokeOnMainThread(@NonNull final TRErrorDelegate errorCompletion, @Nullable final TRError error)
        {
            try
            {
                AppPrefs.runOnMainThread(new ErrorCompletionTask(errorCompletion, error, 1));
            }
            catch (Exception postError)
            {
                int logLevel = DelegateLog.level;
                synchronized (DelegateLog.class)
                {
                }
            }
        }
    }

    public interface TRPayloadCompletionDelegate
    {
        void onPayloadComplete(@NonNull final TRPayloadRequest oc, @Nullable final TRError error);

        static void safeInvokeOnMainThread(@NonNull final TRPayloadCompletionDelegate completion, @NonNull final TRPayloadRequest oc,
                                           @Nullable final TRError error)
        {
            // Posts the request and error to the main thread; a null error means the server
            // accepted the payload.
            AppPrefs.runOnMainThread(new CallbackRunnable2(completion, oc, error, 6));
        }
    }

    public interface TRDeviceListDelegate
    {
        void onComplete(ArrayList<TRDevice> list, TRError error);
    }
}
