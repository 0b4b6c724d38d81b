package com.brivono.fs.trframework;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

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

@SuppressWarnings("WeakerAccess")
public final class TRFramework
{
    @NonNull
    public static final String BUILD_COMMIT_HASH = "53911213da7fc3f899b2f37d0fa76ca848f55a3f";

    @NonNull
    public static final String BUILD_DATE = "2021-07-29 09:03:48 -0700";

    @NonNull
    public static final String BUILD_BRANCH = "master";
    @NonNull
    public static final String VERSION_STRING = "4.0.3.341";

    /**
     * 23 bytes is the default ATT MTU defined by Bluetooth LE.
     */
    public static final int BLE_MTU_SIZE_MIN = 23;
    /**
     * 0xF1 is 241 bytes.
     */
    public static final int BLE_MTU_SIZE_MAX = 0xF1;

    public static final String AUTO_SYNC_NOTIFICATION = "trframework.AutoSyncStatus";
    public static final String AUTO_SYNC_EXTRA_ERROR = "AutoSyncError";
    public static final String AUTO_SYNC_EXTRA_TRIGGERED_FROM = "AutoSyncTriggeredFrom";

    /**
     * Measured in seconds, according to the parameter name of setNoDeviceOnScanSyncDelay.
     */
    public static final int DEFAULT_NO_DEVICE_ON_SCAN_SYNC_DELAY = 10;
    /**
     * 60 * 24 = 1440 minutes, which is one day.
     */
    public static final int DEFAULT_CREDENTIAL_SYNC_FREQUENCY = 60 * 24;

    public BluetoothStateAdapter bluetoothStateListener;
    public EventReceiver bluetoothStateNotifier;
    public PowerManagerBase taskExecutor;

    public BleServerState gattServerHolder;

    public DeviceScanner scanner;
    public TRSyncRequest activeSyncRequest;

    public TRLocationProvider locationProvider;
    public TRSyncGeoLocationProvider syncGeoLocationProvider;

    public Context context;

    public OpenTimeoutTask openTimeoutTask;
    public SessionCache activeOpenSession;

    public boolean authorizationInProgress;

    public static class Notifications
    {
        public static final String NEED_FRAMEWORK_INSTANCE = "com.onity.directkey.framework.notification.NEED_FRAMEWORK_INSTANCE";
    }

    //#region initialize, authorize, and reset

    public static class InitOptions
    {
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
        // Delegates with no options; the password check and authorization happen in the
        // three-argument overload.
        return initFramework(context, userPassword, null);
    }

    @Nullable
    public static synchronized TRError initFramework(@NonNull Context context, @Nullable String userPassword, @Nullable InitOptions options)
    {
        // A null password is rejected here, before any key derivation or preference access
        // happens.
        if (userPassword == null)
        {
            return TRError.invalidParam("userPassword", "User password must not be nil");
        }
        return authorizeFramework(context, userPassword);
    }

    @Nullable
    public static TRFramework sharedInstance()
    {
        return null;
    }

    @Nullable
    public static TRError resetSharedFramework(Context context)
    {
        // The shared instance may be null, in which case the busy-state checks are skipped and the
        // stored data is reset directly.
        TRFramework fwk = sharedInstance();
        if (fwk != null)
        {
            boolean inProgress;
            // Reads the flag under the instance lock, because setAuthorizationCode reads it under
            // the same monitor.
            synchronized (fwk)
            {
                inProgress = fwk.authorizationInProgress;
            }
            // Reset is refused while an authorization, a sync or any device connection is active.
            // The checks run in that order, and the first one that matches decides the returned
            // error.
            if (inProgress)
            {
                return TRError.invalidApiCall("resetSharedFramework", "Authorization in progress");
            }
            TRSyncRequest syncReq = fwk.getActiveSyncRequest();
            if (syncReq != null)
            {
                return new TRError(TRFrameworkError.TRFrameworkErrorSyncActive);
            }
            ArrayList<TRDevice> devices = fwk.getActiveDevices();
            // An empty list counts the same as no devices, so the reset goes ahead.
            if ((devices != null) && (devices.size() > 0))
            {
                return new TRError(TRFrameworkError.TRFrameworkErrorDeviceActive);
            }
        }

        TRError ret = null;
        // Any exception from the reset is wrapped as an undefined framework error. On success the
        // method returns null, the same convention initFramework uses.
        try
        {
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
        byte[] userPasswordKey = JsonUtils.guidToBytes("00000000-0000-0000-0000-000000000000");
        byte[] clientKey = null;
        if (userPasswordKey != null)
        {
            String uuidStr;
            try
            {
                // The installation GUID is kept in private app preferences so the same value is
                // reused on every launch. Clearing app data produces a new GUID, and with it a
                // different client key.
                SharedPreferences prefs = context.getSharedPreferences("TRFrameworkInternalPrefs", Context.MODE_PRIVATE);
                if (prefs.contains("TRFrameworkInstallationGuid"))
                {
                    uuidStr = prefs.getString("TRFrameworkInstallationGuid", null);
                }
                else
                {
                    uuidStr = null;
                }
                // A GUID is created and stored only when the preference is absent or null.
                // commit() writes synchronously, so the value is persisted before it is used
                // below.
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
                // The key input is the user password followed by the platform ANDROID_ID. The same
                // password therefore yields a different key on another device.
                String passwordAndId = DatabaseSql.newBuilder(userPassword)
                        .append(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID))
                        .toString();

                byte[] userPasswordData = null;
                if (passwordAndId != null)
                {
                    try
                    {
                        // Uses an explicit UTF-8 encoding so the bytes do not depend on the
                        // platform default charset.
                        userPasswordData = passwordAndId.getBytes("UTF-8");
                    }
                    catch (Exception ex)
                    {
                        userPasswordData = null;
                    }
                }

                if (userPasswordData != null)
                {
                    // The password bytes are padded to a multiple of the key length before CBC
                    // encryption.
                    byte[] userPasswordKeyEnc = CommandBuilder.padToBlockSize(userPasswordData, userPasswordKey);
                    // The GUID bytes serve as the CBC IV, so their length has to equal the key
                    // length. The padded input must also be a whole number of key-sized blocks.
                    // For example, with a 16-byte key, 20 bytes of input padded to 32 pass because
                    // 32 % 16 == 0.
                    if (((userPasswordKey.length <= 0) || (userPasswordKeyEnc.length <= 0) || (userPasswordKeyEnc.length % userPasswordKey.length == 0)) &&
                        (userPasswordKey.length == uuidGuid.length))
                    {
                        // The cipher is AES in CBC mode with ZeroBytePadding. Changing the mode,
                        // the padding, the IV source or the input order changes every derived
                        // client key.
                        byte[] encKey =
                                JsonUtils.crypt(userPasswordKey, uuidGuid, userPasswordKeyEnc, Cipher.ENCRYPT_MODE,
                                                "AES/CBC/ZeroBytePadding");
                        clientKey = new byte[userPasswordKey.length];
                        // Keeps only the final ciphertext block, CBC-MAC style, so the key depends
                        // on every input byte. For example, with a 32-byte ciphertext and a
                        // 16-byte key, bytes 16 to 31 are copied.
                        System.arraycopy(encKey, encKey.length - userPasswordKey.length, clientKey, 0, userPasswordKey.length);
                    }
                }
            }
        }

        // Any failure along the way, whether a missing GUID, an encoding problem or a length
        // mismatch, leaves clientKey null and is reported as a database key error.
        if (clientKey == null)
        {
            return TRError.databaseKeyError();
        }

        String clientKeyHex = Base64.encodeToString(clientKey, Base64.DEFAULT);
        CmacSigner.authorize(context);

        return CmacSigner.authorize(context);
    }
    //#endregion initialize, authorize, and reset

    //#region settings

    @Nullable
    public final String getInventoryUrl()
    {
        throw null;
    }

    public final void setInventoryUrl(@NonNull String inventoryUrl)
    {
        throw null;
    }

    @NonNull
    public final String getDefaultInventoryUrl()
    {
        return "catalog.example";
    }

    @NonNull
    public final String getSyncUrl()
    {
        throw null;
    }

    public final boolean isInstallerModeEnabled()
    {
        throw null;
    }

    public final boolean isDebugLoggingEnabled()
    {
        throw null;
    }

    public final TRLocationProvider getLocationProvider()
    {
        return this.locationProvider;
    }

    public final void setLocationProvider(TRLocationProvider locationProvider)
    {
        this.locationProvider = locationProvider;
    }

    public final int getNoDeviceOnScanSyncDelay()
    {
        throw null;
    }

    public final void setNoDeviceOnScanSyncDelay(int noDeviceOnScanSyncDelaySecs)
    {
        throw null;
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
        throw null;
    }

    public boolean hasFeature(@NonNull TRFeature feature)
    {
        // Each feature is gated on a minimum server API version. Version 1 enables beacon logging
        // and geolocation sync, 2 adds public keys, and 3 adds binary firmware sets.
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
        // Any feature without a case is reported as unsupported.
        return false;
    }

    public boolean needsToSync()
    {
        throw null;
    }

    public final boolean isAutosyncEnabled()
    {
        throw null;
    }

    public final void setAutosyncEnabled(boolean autosyncEnabled)
    {
        throw null;
    }

    public final int getCredentialSyncFrequency()
    {
        throw null;
    }

    public final void setCredentialSyncFrequency(int credentialSyncFrequencyMinutes)
    {
        throw null;
    }

    public boolean isPassiveScanningEnabled()
    {
        return false;
    }

    public final boolean isLocalDeviceUpToDate()
    {
        throw null;
    }

    public final int getAutomaticAuditLogReadCount()
    {
        throw null;
    }
    //#endregion settings

    public final void listAuthorizedDevices(long startDate, long endDate, @NonNull TRDeviceListDelegate listDelegate)
    {
        ListAuthorizedDevicesTask task = new ListAuthorizedDevicesTask(startDate, endDate);
        task.execute(new TRDeviceListDelegate[]{listDelegate});
    }

    public final void listAuthorizedDevices(@NonNull TRDeviceListDelegate listDelegate)
    {
        // Passing -1 for both dates is the value this overload uses when no date range is given.
        listAuthorizedDevices(-1L, -1L, listDelegate);
    }

    public final void countAuthorizedDevices(TRLongDelegate longDelegate)
    {
        CountAuthorizedDevicesTask task = new CountAuthorizedDevicesTask(this);
        task.execute(new TRLongDelegate[]{longDelegate});
    }

    public final void removeAuthorizations(TRErrorDelegate errorDelegate)
    {
        new RemoveAuthorizationsTask(this).execute(new TRErrorDelegate[]{errorDelegate});
    }

    public final void removeCredentials(TRErrorDelegate errorDelegate)
    {
        new RemoveCredentialsTask(this).execute(new TRErrorDelegate[]{errorDelegate});
    }

    //#region Beacon log

    public final void listOwners(@NonNull TROwnerListDelegate listDelegate)
    {
        ArrayList<TROwner> emptyArray = new ArrayList<>();
        throw null;
    }

    public final void listOwnerPermissions(@NonNull DKOwnerPermissionListDelegate listDelegate)
    {
        ArrayList<DKOwnerPermission> emptyArray = new ArrayList<>();
        throw null;
    }

    public final void listDeviceNames(@NonNull TROwner owner, @NonNull TRDeviceNameListDelegate deviceNameListDelegate)
    {
        // Outside installer mode the delegate is called synchronously on the calling thread with
        // an empty list. No background work is started.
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
                    // An exception thrown by the delegate is caught so that it cannot propagate
                    // into the caller.
                    int logLevel = FrameworkLog.level;
                }
            }
            return;
        }
        // In installer mode the lookup runs on a background thread.
        AppPrefs.runInBackground(new CallbackRunnable(owner, deviceNameListDelegate, 1));
    }

    public final int countBeaconLogs()
    {
        long start = System.currentTimeMillis();
        throw null;
    }

    public final ArrayList<TRBeacon> listBeacons(long after, long includeMaxDays)
    {
        ArrayList<TRBeacon> emptyArray = new ArrayList<>();
        long start = System.currentTimeMillis();
        throw null;
    }

    public void clearBeaconLog()
    {
        throw null;
    }
    //#endregion Beacon log

    //#region Error notification
    public final void notifyError(TRError error, TRErrorDelegate completionBlock)
    {
        if (completionBlock != null)
        {
            try
            {
                // The completion is always delivered on the main thread. It runs directly if the
                // caller is already on that thread; otherwise it is posted to a main-looper
                // Handler.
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
        Objects.requireNonNull(fwk);
        // A null completion is allowed, and then nothing is delivered.
        if (completionBlock != null)
        {
            try
            {
                // The same main-thread delivery rule as notifyError applies.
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
        long startTime = System.currentTimeMillis();

        Objects.requireNonNull(TRErrorNotifier.getInstance());

        try
        {
            Locale locale = Locale.US;
            throw null;
        }
        catch (Exception ex)
        {
            int logLevel = FrameworkLog.level;
            TRError error = new TRError(TRFrameworkError.TRFrameworkErrorUndefined, ex);
            try
            {
                // The reported response time is measured from method entry, so it also covers
                // failed attempts.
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
        TRFramework fwk = sharedInstance();
        // Messages are dropped when no shared instance exists.
        if (fwk != null)
        {
            // Locale.US keeps number formatting stable regardless of the device locale.
            String message = String.format(Locale.US, format, args);
            fwk.logDebug(cls.getName(), tag, 0L, message, null);
        }
    }

    public void logDebug(String classTag, String tag, long startTime, String message, String data)
    {
        // A zero end time is passed when the caller supplies only a start time.
        logDebug(classTag, tag, startTime, 0L, message, data);
    }

    public void logDebug(String classTag, String tag, long startTime, long endTime, String message, String data)
    {
        throw null;
    }

    public void logInfo(String classTag, String tag, long startTime, String message, String data)
    {
        logInfo(classTag, tag, startTime, 0L, message, data);
    }

    public void logInfo(String classTag, String tag, long startTime, long endTime, String message, String data)
    {
        throw null;
    }

    public void logWarn(String classTag, String tag, long startTime, String message, String data)
    {
        logWarn(classTag, tag, startTime, 0L, message, data);
    }

    public void logWarn(String classTag, String tag, long startTime, long endTime, String message, String data)
    {
        throw null;
    }

    public void logError(String classTag, String tag, long startTime, String message, String data)
    {
        logError(classTag, tag, startTime, 0L, message, data);
    }

    public void logError(String classTag, String tag, long startTime, long endTime, String message, String data)
    {
        throw null;
    }

    public final void clearDebugLog()
    {
        throw null;
    }

    public final int countDebugLogs()
    {
        long t1 = System.currentTimeMillis();
        throw null;
    }

    public final ArrayList<TRLogEntry> listDebugLogs(long after, long includeMaxDays)
    {
        ArrayList<TRLogEntry> emptyArray = new ArrayList<>();
        long start = System.currentTimeMillis();
        throw null;
    }
    //#endregion Logging

    //#region Client Meta Data

    public final void setClientMetaDataValue(@NonNull String key, @NonNull String value)
    {
        throw null;
    }

    public final void clearClientMetaDataValue(@NonNull String key)
    {
        throw null;
    }

    public final void clearClientMetaData()
    {
        throw null;
    }

    @Nullable
    public final String getClientMetaDataValue(@NonNull String key)
    {
        throw null;
    }

    @NonNull
    public final HashMap<String, String> getAllClientMetaData()
    {
        throw null;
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
        throw null;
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
        throw null;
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
        throw null;
    }

    @Nullable
    public final Long getLocalDeviceCredentialEndDate()
    {
        throw null;
    }

    @Nullable
    public final TROwner getLocalDeviceOwner()
    {
        throw null;
    }

    @Nullable
    public final String getLocalDeviceSerialNumber()
    {
        throw null;
    }

    @Nullable
    public final String getLocalDeviceSystemCode()
    {
        throw null;
    }
    //#endregion Local device info

    // Build the broker context and assign its connection settings.
    public final TRBrokerSession createBrokerContext()
    {
        // Every operation gets a fresh session that snapshots the current broker settings.
        // Changing a setting later does not affect sessions already created.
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
        HashMap stateCache = BluetoothUtils.stateCache;
        boolean supported = false;
        try
        {
            // If the package manager throws, the method reports BLE as unsupported.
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
        return BluetoothUtils.getBluetoothState(this.context);
    }

    public void powerCycleBluetooth(@NonNull DKBoolDelegate delegate)
    {
        try
        {
            taskExecutor.powerCycleBluetooth(new DelegateAdapter(delegate, 26));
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
        // Only one watcher is registered at a time. The previous listener is removed under the
        // notifier lock before any replacement is added.
        BluetoothStateAdapter previousListener = bluetoothStateListener;
        if (previousListener != null)
        {
            EventReceiver notifier = bluetoothStateNotifier;
            synchronized (notifier)
            {
                notifier.listeners.remove(previousListener);
            }
        }
        // Passing null unregisters the current watcher without adding a new one.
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
        // Maps to the broker communication setup timeout.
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

    public final long getBrokerCommSetupTimeout()
    {
        throw null;
    }

    public final void setBrokerCommSetupTimeout(long brokerCommSetupTimeoutMs)
    {
        throw null;
    }

    public final long getBrokerConnectTimeout()
    {
        throw null;
    }

    public final void setBrokerConnectTimeout(long brokerConnectTimeoutMs)
    {
        throw null;
    }

    public final int getBrokerConnectAttempts()
    {
        throw null;
    }

    public final void setBrokerConnectAttempts(int brokerConnectAttempts)
    {
        throw null;
    }

    public final int getBrokerPostConnectSleepTime()
    {
        throw null;
    }

    public final void setBrokerPostConnectSleepTime(int brokerPostConnectSleepTime)
    {
        throw null;
    }

    public final int getInvalidFrameAckLimit()
    {
        throw null;
    }

    public final void setInvalidFrameAckLimit(int invalidFrameAckLimit)
    {
        throw null;
    }

    public final int getBTLEMessageTimeoutInterval()
    {
        throw null;
    }

    public final void setBTLEMessageTimeoutInterval(int btleMessageTimeoutInterval)
    {
        throw null;
    }

    /**
     * Sets a value for the framework sync timeout.
     *
     * @param syncTimeoutInterval the timeout to wait for a reply
     */
    public final void setSyncTimeoutInterval(long syncTimeoutInterval)
    {
        throw null;
    }

    /**
     * @return The sync timeout.
     */
    public final long getSyncTimeoutInterval()
    {
        throw null;
    }

    /**
     * Opens the requested device.
     * @param oc the target device to primary open.
     */
    public void primaryOpen(@NonNull final DKPrimaryOpenRequest oc, @NonNull final DKPrimaryOpenDelegate completion)
    {
        // Scanning is stopped before every device operation, so it does not run alongside the
        // connection.
        this.scanner.stopScan();
        TRBrokerSession dr = createBrokerContext();
        dr.request = oc;
        SessionCache historyContext = SessionCache.getCached(dr.device = oc.device);
        // When a cached session exists for the device, the phone acts as a GATT server and
        // advertises, so the device connects back instead of being connected to.
        if (historyContext != null)
        {
            // A session for this device already exists: advertise it and host the GATT service for the device to connect back.
            historyContext.session.deviceStatus.invalidate();
            historyContext.session.deviceStatus.statusMetric.start();
            historyContext.session.operation.operationCode = 11;
            SessionState session = historyContext.session;
            Objects.requireNonNull(session);
            session.operation.openState.unlockOptions = oc.unlockOptions;
            openTimeoutTask = new OpenTimeoutTask(this, historyContext, oc, dr, completion, 1);
            activeOpenSession = historyContext;
            // The broadcast timer fires when the cached session expires. Its delay is the
            // remaining lifetime in milliseconds.
            UUTimer.startTimer("TetheringBroadcastTimerId", historyContext.expiryTime - System.currentTimeMillis(), null, new DeviceCompleteHandler(this, 4));

            String currentServiceName = historyContext.label;
            MultiCallback sc = new MultiCallback(this, historyContext, 10);
            String localDeviceSerialNumber = getLocalDeviceSerialNumber();
            // The advertised name has the form "<local serial>.<session label>".
            String advertisedServiceName = String.format(Locale.US, "%s.%s", localDeviceSerialNumber, currentServiceName);

            BleServerState advertiseState = this.gattServerHolder;
            UUID advertiseUuid = ServiceUuids.advertiseServiceUuid;
            Objects.requireNonNull(advertiseState);
            // Any advertising set still running is stopped before a new one starts. Failures are
            // ignored so the open can continue.
            try
            {
                BluetoothLeAdvertiser advertiser = advertiseState.advertiser;
                if (advertiser != null)
                {
                    advertiser.stopAdvertisingSet(advertiseState.advertisingSetCallback);
                }
            }
            catch (Exception ex)
            {
            }
            long advertiseStartTime = System.currentTimeMillis();
            AdvertiseTask advertiseTask = new AdvertiseTask(advertiseState, advertiseStartTime, advertiseUuid, advertisedServiceName);
            AppPrefs.runInBackground(new CallbackRunnable(advertisedServiceName, advertiseTask, 14));

            BleServerState serverState = this.gattServerHolder;
            UUID serviceUuid = ServiceUuids.gattServiceUuid;
            UUID characteristicUuid = ServiceUuids.challengeCharacteristicUuid;
            CharacteristicWriteHandler writeHandler = new CharacteristicWriteHandler(sc);
            Objects.requireNonNull(serverState);
            // Existing services are cleared so that only the challenge service is hosted.
            try
            {
                BluetoothGattServer gattServer = serverState.gattServer;
                if (gattServer != null)
                {
                    gattServer.clearServices();
                }
            }
            catch (Exception ex)
            {
            }
            try
            {
                // Handlers are keyed by the lowercase UUID string, so lookups must use the same
                // case.
                serverState.characteristicHandlers.put(characteristicUuid.toString().toLowerCase(), writeHandler);
                BluetoothGattService service = new BluetoothGattService(serviceUuid, 0);
                // The service is added only when the characteristic attaches successfully.
                if (service.addCharacteristic(new BluetoothGattCharacteristic(characteristicUuid, 12, 16)))
                {
                    serverState.gattServer.addService(service);
                }
            }
            catch (Exception ex)
            {
            }
            return;
        }
        // Without a cached session, the device is connected to directly.
        PrimaryOpenCallback loa = new PrimaryOpenCallback(this, oc, dr, completion);
        UUID uuid = TRBrokerSession.serviceUuid;
        TRBrokerSession.connectAndRun(dr.device, dr, 2, 4, ActionDispatcher.stackSetter, new MultiCallback(loa, dr, 1));
    }

    public final void completePrimaryOpen(DKPrimaryOpenRequest request, DKPrimaryOpenDelegate completion, TRError error, TRDevice device,
                                          DKTracking tracking, ArrayList list)
    {
        DKPrimaryOpenResponse response = new DKPrimaryOpenResponse(request, device, error, tracking, list);
        AppPrefs.runOnMainThread(new CallbackRunnable(completion, response, 4));
        // After an open, a sync is requested only if autosync is enabled and a sync is needed.
        triggerSyncAfterOpen("TRSyncTriggerAfterPrimaryOpen");
        scanner.onAppBackground();
    }

    /**
     * Opens the related device of a request.
     * @param oc the target device to secondary open.
     */
    public void secondaryOpen(@NonNull final DKSecondaryOpenRequest oc, @NonNull final DKSecondaryOpenDelegate completion)
    {
        this.scanner.stopScan();

        TRBrokerSession dr = createBrokerContext();
        dr.request = oc;
        TRDevice device = dr.device = oc.device;
        CompletionAdapter cc = new CompletionAdapter(this, oc, completion, dr);
        UUID uuid = TRBrokerSession.serviceUuid;
        TRBrokerConfig[] brokerConfig = {null};
        TRBrokerSession.connectAndRun(device, dr, 17, 17, new OpenCallback(dr, brokerConfig, 1), new OperationStep(cc, dr, brokerConfig, 1));
    }

    public static void cancelFlashTimers(TRFramework fwk)
    {
        Objects.requireNonNull(fwk);
        UUTimer.cancelTimer("FlashFirmware_PostScanTimer");
        UUTimer.cancelTimer("FlashFirmware_PostDiscoveryDelay");
    }

    public final void onOpenTimeout(int lockid)
    {
        // The tethering broadcast timer is cancelled first, so it cannot fire after the timeout
        // has been handled.
        UUTimer.cancelTimer("TetheringBroadcastTimerId");
        try
        {
            OpenTimeoutTask task = openTimeoutTask;
            if (task != null)
            {
                task.onTimeout(lockid);
                throw null;
            }
        }
        catch (Exception ex)
        {
        }
    }

    public void remoteUpdateRtc(@NonNull final DKRemoteUpdateRtcRequest oc, @NonNull final DKUpdateRtcCompleteDelegate completion)
    {
        this.scanner.stopScan();

        TRBrokerSession dr = createBrokerContext();
        dr.request = oc;
        dr.device = oc.device;

        TRBrokerSession.updateRtc(dr, new OperationStep(this, oc, completion, 4));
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
        // Wraps the legacy device and delegate in the request-based API.
        DKRemoteUpdateRtcRequest request = new DKRemoteUpdateRtcRequest(oc);
        remoteUpdateRtc(request, new MultiCallback(this, completion, 9));
    }

    @NonNull
    public final ArrayList<TRDevice> getActiveDevices()
    {
        // Connections with no device attached are skipped, so the returned list holds no null
        // entries.
        ArrayList<TRBrokerSession> connectList = ConnectionRegistry.getConnections();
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
        // The user PIN is turned into an operation authentication for the request.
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
        this.scanner.stopScan();

        TRBrokerSession brokerInstance = createBrokerContext();
        TRDevice device = brokerInstance.device = request.device;
        brokerInstance.request = request;
        CompletionAdapter cc = new CompletionAdapter(this, request, brokerInstance, completion);
        UUID uuid = TRBrokerSession.serviceUuid;
        TRBrokerConfig[] data = {null};
        TRBrokerSession.connectAndRun(device, brokerInstance, 8, 8, new BrokerConfigRequest(data, 0), new BrokerConfigCompletion(cc, data, 0));
    }

    /**
     * Write specified parameters to remote device's broker.
     * @deprecated use writeConfig
     */
    @Deprecated
    public final void writeBrokerConfig(@NonNull final TRDevice oc, @NonNull final String userPin, @NonNull final TRBrokerConfig brokerConfig, @NonNull final TRErrorDelegate completion)
    {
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
        this.scanner.stopScan();

        TRBrokerSession br = createBrokerContext();
        br.device = request.device;
        br.request = request;
        TRBrokerConfig config = request.getBrokerConfig();
        CompletionAdapter cca = new CompletionAdapter(this, br, request, completion);
        UUID uuid = TRBrokerSession.serviceUuid;
        // The configuration is validated before connecting. An invalid configuration fails the
        // operation without any Bluetooth traffic.
        TRError error = TRBrokerSession.validateBrokerConfig(config, br.request.authentication);
        if (error != null)
        {
            TRBrokerSession.failOperation(br.device, br, 11, error);
        }
        else
        {
            TRBrokerSession.connectAndRun(br.device, br, 11, 11, new DelegateAdapter(config, 20), new DeviceOperation(cca, 0));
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
        TRBrokerSession brokerInstance = createBrokerContext();
        brokerInstance.request = request;
        TRDevice device = brokerInstance.device = request.device;
        DelegateAdapter progressAdapter = new DelegateAdapter(progressDelegate, 28);
        RequestCallback completionCallback = new RequestCallback(request, brokerInstance, completion, 0);
        UUID uuid = TRBrokerSession.serviceUuid;
        TRBrokerConfig[] configs = {null};
        TRBrokerSession.connectAndRun(device, brokerInstance, 16, 16, new OperationStep(brokerInstance, configs, progressAdapter, 3), new MultiCallback(completionCallback, configs, 2));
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

        // A payload is accepted only if it is non-empty, at most 400 characters long and made up
        // entirely of hex digits. For example, 400 hex characters correspond to 200 bytes.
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
        // Validation errors are reported before the installer-mode check.
        if (!ea)
        {
            TRError error = TRError.invalidParam("payload", "Payload must be valid");
            TRPayloadCompletionDelegate.safeInvokeOnMainThread(completion, oc, error);
            return;
        }
        if (isInstallerModeEnabled())
        {
            throw null;
        }
        else
        {
            TRError error = TRError.invalidDktApiCall("payload");
            TRPayloadCompletionDelegate.safeInvokeOnMainThread(completion, oc, error);
        }
    }
    //#endregion Connect to device

    //#region Remote operation contexts

    public final void requestOpen(@NonNull final TRDevice oc, @NonNull final String userPin,
                                  @NonNull final TRDeviceActionDelegate completion)
    {
        // The RTC action is included by default.
        this.requestOpen(oc, userPin, true, completion);
    }

    public final void requestOpen(@NonNull final TRDevice oc, @NonNull final String userPin,
                                  final boolean includeRtcAction,
                                  @NonNull final TRDeviceActionDelegate actionDelegate)
    {
        // Builds a primary-open request with PIN authentication and forwards it to primaryOpen.
        final DKPrimaryOpenRequest primaryOpenRequest =
                new DKPrimaryOpenRequest(oc, DKOperationAuthentication.userPin(userPin), includeRtcAction);
        primaryOpen(primaryOpenRequest, new DelegateAdapter(actionDelegate, 27));
    }

    public void requestAuthenticate(@NonNull TRDevice device, @NonNull final DKOperationAuthentication authentication)
    {
        TRBrokerSession brokerInstance = createBrokerContext();
        brokerInstance.device = device;
        brokerInstance.request = new DKOperationRequest(device, authentication);
        TRBrokerSession.requestAuthenticate(this.scanner, brokerInstance);
    }

    public void requestConnection(@NonNull TRDevice device)
    {
        TRBrokerSession brokerInstance = createBrokerContext();
        brokerInstance.device = device;
        brokerInstance.request = new DKOperationRequest(device);
        TRBrokerSession.requestConnection(this.scanner, brokerInstance);
    }
    //#endregion Remote operation contexts

    //#region Flashing
    public final boolean cancelRequest(@NonNull TRDevice device, @NonNull TRDeviceDelegate deviceDelegate)
    {
        RequestCallback cancelTimeouts = new RequestCallback(this, deviceDelegate, device, 4);
        UUID uuid = TRBrokerSession.serviceUuid;
        BlePeripheral peripheral = device.peripheral;
        // Without a peripheral there is nothing pending to cancel, and false is returned.
        boolean ea = (peripheral == null) ? false : ConnectionRegistry.getOrCreate(peripheral, null).cancelPending(cancelTimeouts);
        UUTimer.cancelTimer("TetheringBroadcastTimerId");
        SessionCache openSession = this.activeOpenSession;
        if (openSession != null)
        {
            BlePeripheral currentPeripheral = device.peripheral;
            // When the device matches the active open session and a timeout task exists, the open
            // is ended through the timeout path. The session cache is left untouched in that case.
            if ((currentPeripheral != null) && (openSession.sessionId == currentPeripheral.counter) && (openTimeoutTask != null))
            {
                onOpenTimeout(39678);
                return ea;
            }
        }
        // Otherwise any cached session for the device is evicted, so the next open connects
        // directly.
        SessionCache context = SessionCache.getCached(device);
        if (context != null)
        {
            SessionCache.evict(context);
        }
        return ea;
    }

    public final void cancelFlash(@NonNull final TRDeviceFlashRequest oc)
    {
        // The cancelled flag is set under the request's lock, the same lock used when a flash or
        // install resets it.
        synchronized (oc)
        {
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
        request.authentication = DKOperationAuthentication.userPin(userPin);
        flashFirmware(request, progressDelegate, completion);
    }

    public final void flashFirmware(@NonNull final TRDeviceFlashRequest request, @NonNull final TRFlashProgressDelegate progressDelegate,
                                    @NonNull final TRFlashCompletionDelegate completion)
    {
        // The checks run in order: installer mode first, then input validation. Each failure is
        // reported on the main thread and the method returns.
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
            request.cancelled = false;
        }
        System.currentTimeMillis();
        request.state = TRDeviceFlashRequest.State.NotStarted;
        throw null;
    }

    public final void flashNextImage(TRDeviceFlashRequest flashState, TRFlashProgressDelegate fmCallback, TRErrorDelegate completionBlock)
    {
        // When all images have been handled, report completion.
        if (flashState.progressIndex >= flashState.imageProgress.size())
        {
            TRErrorDelegate.safeInvoke(completionBlock, null);
            return;
        }
        TRFlashImageProgress imageProgress = (TRFlashImageProgress) flashState.imageProgress.get(flashState.progressIndex);
        // The image is marked as transmitting, and its metrics are started, before progress is
        // reported, so listeners see the new state.
        imageProgress.state = TRFlashImageProgress.State.Transmit;
        imageProgress.transmitMetric.start();
        imageProgress.totalMetric.start();
        TRFlashProgressDelegate.safeInvokeOnMainThread(fmCallback, flashState);
        throw null;
    }
    //#endregion Flashing

    //#region Firmware Sets

    public final void listFirmwareSets(@NonNull final TRFirmwareSetDelegate firmwareSetDelegate)
    {
        listFirmwareSets(null, firmwareSetDelegate);
    }

    public final void listFirmwareSets(@Nullable final String productCode, @NonNull final TRFirmwareSetDelegate completion)
    {
        // Outside installer mode the completion receives an empty list synchronously on the
        // caller's thread.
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
        AppPrefs.runInBackground(new CallbackRunnable(productCode, completion, 0));
    }

    public void importFirmwareFile(@NonNull final Uri uri, @NonNull final String firmwareType,
                                   @NonNull final DKImportFirmwareDelegate importFirmwareDelegate)
    {
        AppPrefs.runInBackground(new AsyncException(this, firmwareType, importFirmwareDelegate, uri));
    }

    public void deleteFirmwareSet(@NonNull final TRFirmwareSet firmwareSet, @NonNull final TRErrorDelegate completion)
    {
        AppPrefs.runInBackground(new CallbackRunnable(firmwareSet, completion, 2));
    }
    //#endregion Firmware Sets

    //#region Installation

    @Deprecated
    public final void installDevice(@NonNull final TRDeviceInstallRequest oc, @NonNull final String userPin,
                                    @NonNull final TRInstallProgressDelegate progressDelegate,
                                    @NonNull final TRInstallCompletionDelegate completion)
    {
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
        // The product-support check comes before the installer-mode check, so an unsupported
        // device reports that error even outside installer mode.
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
            oc.cancelled = false;
        }
        System.currentTimeMillis();
        throw null;
    }
    //#endregion Installation

    //#region Sync

    public final void triggerSyncAfterOpen(String triggeredFrom)
    {
        int logLevel = FrameworkLog.level;
        boolean requestSync = false;
        // needsToSync is queried only when autosync is enabled.
        if (isAutosyncEnabled())
        {
            requestSync = needsToSync();
        }
        if (requestSync)
        {
            TRSyncRequest syncRequest = new TRSyncRequest(TRSyncType.TRSyncTypeFull);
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
        request.geoLocationProvider = getSyncGeoLocationProvider();
        request.startTime = System.currentTimeMillis();
        throw null;
    }

    public final void setAuthorizationCode(@NonNull String authorizationCode, @NonNull String syncUrl, @NonNull String pinCode,
                                           @NonNull TRErrorDelegate completion)
    {
        TRError error;
        // Parameters are checked in order, and only the first empty one is reported. Every outcome
        // reaches the completion through notifyError.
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
            if (!inProgress)
            {
                throw null;
            }
            error = TRError.invalidApiCall("setAuthorizationCode", "Authorization in progress");
        }
        notifyError(error, completion);
    }

    @NonNull
    public final ArrayList<TRHostSession> listActiveHostSessions()
    {
        HashMap activeSessions = TRHostSession.activeSessions;
        // Returns a snapshot copied under the map's lock. Later changes to the active sessions do
        // not affect the returned list.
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
        // Forwards to the TRError helper.
        return TRError.checkScanningLocationRequirements(context);
    }

    public final TRDiscoveryRequest getActiveDiscovery()
    {
        Objects.requireNonNull(scanner);
        return null;
    }

    public final void startDiscovery(TRDiscoveryRequest request)
    {
        int noDeviceDelaySeconds = getNoDeviceOnScanSyncDelay();
        Objects.requireNonNull(request);
        DeviceScanner scanner = this.scanner;
        createBrokerContext();
        Objects.requireNonNull(scanner);
        throw null;
    }

    public final void stopDiscovery()
    {
        scanner.startScan();
    }

    public interface DKImportFirmwareDelegate
    {
        void onComplete(@Nullable TRFirmwareSet firmwareSet, @Nullable TRError error);

        /**
         * Delivers the result on the main thread. Failures to post are caught so they never reach
         * the caller.
         */
        static void safeInvokeOnMainThread(@NonNull final DKImportFirmwareDelegate completion, @Nullable final TRFirmwareSet firmwareSet,
                                           @Nullable final TRError error)
        {
            try
            {
                AppPrefs.runOnMainThread(new ResultCallbackRunnable(completion, firmwareSet, error, 2));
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
            AppPrefs.runOnMainThread(new ResultCallbackRunnable(meteringListDelegate, meterings, error, 5));
        }
    }

    public interface DKSecondaryOpenDelegate
    {
        void onComplete(@NonNull final DKSecondaryOpenResponse response);
    }

    public interface DKUpdateRtcCompleteDelegate
    {
        void onComplete(@NonNull final DKRemoteUpdateRtcResponse response);

        static void safeInvokeOnMainThread(@NonNull final DKUpdateRtcCompleteDelegate completion, @NonNull final DKRemoteUpdateRtcResponse response)
        {
            AppPrefs.runOnMainThread(new CallbackRunnable(completion, response, 8));
        }
    }

    public interface TRFlashCompletionDelegate
    {
        /**
         * @param request
         * @param error   indicates overall success or the reason for a failure
         */
        void onFlashComplete(@NonNull final TRDeviceFlashRequest request, @Nullable final TRError error);

        static void safeInvokeOnMainThread(@NonNull final TRFlashCompletionDelegate completion, @NonNull final TRDeviceFlashRequest request,
                                           @Nullable final TRError error)
        {
            AppPrefs.runOnMainThread(new ResultCallbackRunnable(completion, request, error, 3));
        }
    }

    public interface TRFlashProgressDelegate
    {
        void onFlashProgress(@NonNull final TRDeviceFlashRequest request);

        static void safeInvokeOnMainThread(@NonNull final TRFlashProgressDelegate progressDelegate, @NonNull final TRDeviceFlashRequest request)
        {
            AppPrefs.runOnMainThread(new CallbackRunnable(progressDelegate, request, 10));
        }
    }

    public interface TRInstallCompletionDelegate
    {

        void onInstallComplete(@NonNull final TRDeviceInstallRequest request, @Nullable final TRError error);

        static void safeInvokeOnMainThread(@NonNull final TRInstallCompletionDelegate completion, @NonNull final TRDeviceInstallRequest request,
                                           @Nullable final TRError error)
        {
            AppPrefs.runOnMainThread(new ResultCallbackRunnable(completion, request, error, 4));
        }

        /**
         * Calls the completion on the current thread, unlike safeInvokeOnMainThread, and catches
         * any exception it throws.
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
            AppPrefs.runOnMainThread(new CallbackRunnable(progressDelegate, request, 11));
        }
    }

    public interface TRLongDelegate
    {
        void onComplete(Long result, TRError err);
    }

    public interface TRPingDelegate
    {
        void onComplete(TRError error, JSONObject successResponse, long responseTimeMs);
    }

    public interface DKReadAuditLogProgressDelegate
    {
        void onTotalAuditLogReadChanged(int totalAuditLogsReceived);

        /**
         * The count passed is the total number of audit log entries received so far, not the size
         * of the latest batch.
         */
        static void safeInvokeOnMainThread(@NonNull final DKReadAuditLogProgressDelegate progressDelegate, final int totalAuditLogsReceived)
        {
            AppPrefs.runOnMainThread(new IntCallbackRunnable(progressDelegate, totalAuditLogsReceived, 2));
        }
    }

    public interface DKReadAuditLogCompleteDelegate
    {
        void onComplete(@NonNull final DKReadAuditLogResponse readAuditLogResponse);

        static void safeInvokeOnMainThread(@NonNull final DKReadAuditLogCompleteDelegate completion,
                                           @NonNull final DKReadAuditLogResponse readAuditLogResponse)
        {
            AppPrefs.runOnMainThread(new CallbackRunnable(completion, readAuditLogResponse, 6));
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

        static void safeInvokeOnMainThread(@NonNull final DKReadConfigDelegate completion, @NonNull final DKReadConfigResponse readConfigResponse)
        {
            try
            {
                AppPrefs.runOnMainThread(new CallbackRunnable(completion, readConfigResponse, 7));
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

        static void safeInvokeOnMainThread(@NonNull final DKWriteConfigDelegate completion, @NonNull final DKWriteConfigResponse writeConfigResponse)
        {
            try
            {
                AppPrefs.runOnMainThread(new CallbackRunnable(completion, writeConfigResponse, 9));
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
         * Calls the completion on the current thread and catches any exception it throws.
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
         * Posts the completion to the main thread. Posting failures are caught.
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
            AppPrefs.runOnMainThread(new ResultCallbackRunnable(completion, oc, error, 6));
        }
    }

    public interface TRDeviceListDelegate
    {
        void onComplete(ArrayList<TRDevice> list, TRError error);
    }
}
