/*
 * Acts as the central entry point of the card SDK. getInstance keeps one shared ArcBlue, and its
 * constructor builds request strings, records first-install data through AppPrefs, attaches the
 * shared BleScanManager and registers itself with ConnectionHelper. activate() must run before
 * cards are used. It creates the keystore AES key, starts background key-generation threads and
 * blocks on keyLatch until onGenThreadCompleted releases it. It then re-encrypts stored key
 * material once, creates a default card and starts scanning. Listener registration writes into
 * static lists held by JsonUtils and ArcBlueCallbacks, and a tamper event can overwrite the stored
 * key material through persistSecret.
 */
package com.evrivo.developmentkit;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import javax.crypto.KeyGenerator;

import callbacks.ArcBlueCallbacks;
import events.JsonUtils;
import numeric.NumericHelper;
import online.UuidRequestTask;
import registry.ConnectionHelper;
import strings.UrlBuilder;
import tasks.RefreshTask;
import text.StringAppender;

/**
 * Gets key-generation progress through onGenThreadCompleted and tamper events through
 * onTamperAndIntrusionDetected. The constructor passes this instance to BleScanManager and to
 * ConnectionHelper, so both can call back into it.
 */
public final class ArcBlue implements GenThreadListener, TamperListener {

    /**
     * Button address values. They share the byte type of the button argument that
     * connectDeviceForRemote passes on to findDeviceFor.
     */
    public static final byte BUTTON_1_ADR = 0;
    public static final byte BUTTON_2_ADR = 1;
    /**
     * Mode values are plain ints, the same type as the mode argument that authenticate forwards to
     * tryConnect.
     */
    public static final int INIT_AUTHEN = 5;
    public static final int MODE_AUTO = 4;
    public static final int MODE_CARD = 2;
    public static final int MODE_HAND = 3;
    public static final int MODE_REMOTE = 1;
    public static final int MODE_TAPTAP = 5;

    /**
     * forceRunRevoke returns at once while this is true, and sets it itself before scheduling
     * revokeTask. It is volatile so that a set on one thread is seen by the others.
     */
    public static volatile boolean revokeRunning;
    /**
     * Created lazily by getInstance. The constructor falls back to this instance's appContext when
     * the application context it just read is null.
     */
    public static volatile ArcBlue instance;
    /**
     * Whether openings over BLE are allowed; NFCService clears it when an NFC opening ends and
     * its reset step sets it again 5 s later.
     */
    public static boolean isEnabled = true;
    /**
     * The foreground flag: LifecycleListener sets it when the app comes to the foreground and
     * clears it in the background. NFCService answers only in the foreground or with TaptapService
     * ready.
     */
    public static boolean isInitializing;
    /**
     * Filled on first use by getDatabase, and only after AppPrefs reports that the keys have been
     * generated.
     */
    public VcardDatabase database;
    /**
     * Created on the first forceRunRevoke call. It is bound to the looper of the thread that made
     * that call.
     */
    public Handler revokeHandler;
    /**
     * Running sum of the base values that the key-generation threads report. It is guarded by the
     * synchronized onGenThreadCompleted, and a total of exactly 110 marks the keys as generated.
     */
    public volatile int genProgress = 0;
    /**
     * urlPrefix, the three keyName fields and urlSuffix are filled once in the constructor from
     * Util.buildCharTable. getVCardUUID puts them together into its request URL.
     */
    public final String urlPrefix;
    public final String keyName1;
    public final String keyName2;
    public final String keyName3;
    public final String urlSuffix;
    /**
     * tamperHandler runs tamperTask 1 ms after each tamper event. Because it is created in the
     * constructor, it uses the constructing thread's looper.
     */
    public final Handler tamperHandler;
    public final androidx.emoji2.text.CardSdkMainStep tamperTask;
    /**
     * Posted 90 s after forceRunRevoke. It is not final, but only forceRunRevoke reads it here.
     */
    public androidx.emoji2.text.CardSdkMainStep revokeTask;
    public Context appContext;
    /**
     * Count of 1, so a single countDown in onGenThreadCompleted releases activate(). activate()
     * sets it to null after the wait, and a second wait on the same instance would find no latch.
     */
    public volatile CountDownLatch keyLatch;
    /**
     * The process-wide BleScanManager.instance. Each ArcBlue shares it, and whichever constructor
     * ran first created it.
     */
    public BleScanManager scanManager;

    /**
     * Builds the five fixed strings, creates the handlers and step tasks, and prepares
     * preferences. On first install it stores a nonce. It then attaches the shared scan manager
     * and registers this instance as a connection listener.
     */
    public ArcBlue(Context context) {
        {
            // Each character comes from chars[indices[i]]. Only the first len of the 100 slots are
            // filled and read, so a string longer than 100 entries would overflow the array.
            final int[] indices = new int[100];
            char[] chars = Util.buildCharTable();
            int len = 0;
            indices[len++] = NumericHelper.computeIndex(60, 8, 1);
            indices[len++] = NumericHelper.computeIndex(24, 11, 1);
            indices[len++] = NumericHelper.computeIndex(24, 11, 1);
            indices[len++] = NumericHelper.computeIndex(14, 10, 1);
            indices[len++] = Util.computeConstant(102) * 11;
            indices[len++] = NumericHelper.computeIndex(20, 17, 3);
            indices[len++] = NumericHelper.computeIndex(31, 18, 4);
            indices[len++] = NumericHelper.computeIndex(31, 18, 4);
            // The capacity of 100 is only the builder's starting size. The builder still grows if
            // len exceeds it.
            final StringBuilder b = new StringBuilder(indices.length);
            for (int i = 0; i < len; i++) {
                b.append(chars[indices[i]]);
            }
            urlPrefix = b.toString();
        }
        {
            // Same index-to-character build as urlPrefix. getVCardUUID uses the result as the key
            // placed in front of the encoded date of birth.
            final int[] indices = new int[100];
            char[] chars = Util.buildCharTable();
            int len = 0;
            indices[len++] = NumericHelper.computeIndex(31, 18, 4);
            indices[len++] = NumericHelper.computeIndex(99, 6, 2);
            indices[len++] = NumericHelper.computeIndex(14, 10, 1);
            indices[len++] = NumericHelper.computeIndex(94, 8, 2);
            indices[len++] = NumericHelper.computeIndex(31, 18, 4);
            indices[len++] = Util.computeConstant(52) + 2;
            indices[len++] = NumericHelper.computeIndex(140, 7, 2);
            indices[len++] = NumericHelper.computeIndex(24, 11, 1);
            indices[len++] = Util.computeConstant(13) * 5;
            indices[len++] = Util.computeConstant(13) * 5;
            indices[len++] = Util.computeConstant(134) * 2;
            indices[len++] = NumericHelper.computeIndex(30, 1, -1);
            indices[len++] = NumericHelper.computeIndex(45, 5, 1);
            indices[len++] = NumericHelper.computeIndex(135, 15, 1);
            indices[len++] = NumericHelper.computeIndex(31, 18, 4);
            indices[len++] = NumericHelper.computeIndex(30, 14, 1);
            indices[len++] = NumericHelper.computeIndex(99, 6, 2);
            indices[len++] = Util.computeConstant(100) * 7;
            indices[len++] = Util.computeConstant(100) * 7;
            indices[len++] = NumericHelper.computeIndex(140, 7, 2);
            indices[len++] = Util.computeConstant(102) * 11;
            indices[len++] = Util.computeConstant(102) * 11;
            indices[len++] = NumericHelper.computeIndex(26, 4, 3);
            indices[len++] = Util.computeConstant(42) * 10;
            indices[len++] = Util.computeConstant(18) * 9;
            indices[len++] = NumericHelper.computeIndex(140, 7, 2);
            indices[len++] = NumericHelper.computeIndex(72, 10, -1);
            indices[len++] = NumericHelper.computeIndex(54, 18, 2);
            final StringBuilder b = new StringBuilder(indices.length);
            for (int i = 0; i < len; i++) {
                b.append(chars[indices[i]]);
            }
            keyName1 = b.toString();
        }
        {
            // Same build. getVCardUUID uses this value in front of the encoded cnicLast4 value.
            final int[] indices = new int[100];
            char[] chars = Util.buildCharTable();
            int len = 0;
            indices[len++] = Util.computeConstant(102) * 11;
            indices[len++] = NumericHelper.computeIndex(94, 8, 2);
            indices[len++] = NumericHelper.computeIndex(24, 11, 1);
            indices[len++] = NumericHelper.computeIndex(140, 7, 2);
            indices[len++] = NumericHelper.computeIndex(50, 3, 1);
            indices[len++] = NumericHelper.computeIndex(99, 6, 2);
            indices[len++] = NumericHelper.computeShiftedIndex(24, 10, 2);
            indices[len++] = NumericHelper.computeIndex(140, 7, 2);
            indices[len++] = NumericHelper.computeIndex(54, 18, 2);
            final StringBuilder b = new StringBuilder(indices.length);
            for (int i = 0; i < len; i++) {
                b.append(chars[indices[i]]);
            }
            keyName2 = b.toString();
        }
        {
            // Same build. getVCardUUID uses this value in front of the encoded cnic value.
            final int[] indices = new int[100];
            char[] chars = Util.buildCharTable();
            int len = 0;
            indices[len++] = Util.computeConstant(100) * 7;
            indices[len++] = Util.computeConstant(42) * 10;
            indices[len++] = NumericHelper.computeShiftedIndex(72, 10, 1);
            indices[len++] = NumericHelper.computeShiftedIndex(26, 8, 1);
            indices[len++] = NumericHelper.computeIndex(50, 3, 1);
            indices[len++] = NumericHelper.computeIndex(99, 6, 2);
            indices[len++] = NumericHelper.computeShiftedIndex(24, 10, 2);
            indices[len++] = NumericHelper.computeIndex(140, 7, 2);
            indices[len++] = NumericHelper.computeIndex(54, 18, 2);
            final StringBuilder b = new StringBuilder(indices.length);
            for (int i = 0; i < len; i++) {
                b.append(chars[indices[i]]);
            }
            keyName3 = b.toString();
        }
        {
            // Same build. UrlBuilder.finish appends this value together with the encoded password
            // as the end of the URL.
            final int[] indices = new int[100];
            char[] chars = Util.buildCharTable();
            int len = 0;
            indices[len++] = NumericHelper.computeIndex(140, 7, 2);
            indices[len++] = NumericHelper.computeShiftedIndex(24, 10, 2);
            indices[len++] = NumericHelper.computeIndex(99, 6, 2);
            indices[len++] = NumericHelper.computeIndex(94, 8, 2);
            indices[len++] = NumericHelper.computeIndex(94, 9, 1);
            indices[len++] = NumericHelper.computeIndex(54, 18, 2);
            final StringBuilder b = new StringBuilder(indices.length);
            for (int i = 0; i < len; i++) {
                b.append(chars[indices[i]]);
            }
            urlSuffix = b.toString();
        }

        // A Handler built without a looper binds to the calling thread's Looper. The constructor
        // therefore has to run on a thread that has one, or Android throws here.
        this.tamperHandler = new Handler();
        // The step tasks get this instance and a step number: 3 for the tamper follow-up and 4 for
        // the revoke run.
        this.tamperTask = new androidx.emoji2.text.CardSdkMainStep(this, 3);
        this.revokeTask = new androidx.emoji2.text.CardSdkMainStep(this, 4);
        // Keeping the application context means the long-lived singleton never holds on to the
        // Activity or Service passed in.
        this.appContext = context.getApplicationContext();

        keyLatch = new CountDownLatch(1);

        // Must run before AppPrefs.isInstalled and any other AppPrefs reads below, which use the
        // preference names it sets up.
        AppPrefs.init(this.appContext);

        // First-install branch. The nonce is a random hex part followed by the hex form of the
        // current epoch milliseconds, so two installs differ in both parts.
        if (!AppPrefs.isInstalled(appContext)) {
            String uidNonce = UrlBuilder.start(Util.randomHexString(8)).append(Util.toHex(Util.longToBytes(System.currentTimeMillis()))).toString();

            // Picks which preferences to write to. It uses this appContext first and falls back to
            // the existing singleton's context.
            SharedPreferences pref = null;
            if (appContext != null) {
                pref = appContext.getSharedPreferences(AppPrefs.prefsName, Context.MODE_PRIVATE);
            } else if (ArcBlue.instance.appContext != null) {
                pref = ArcBlue.instance.appContext.getSharedPreferences(AppPrefs.prefsName, Context.MODE_PRIVATE);
            }
            if (pref != null) {
                SharedPreferences.Editor editor = pref.edit();
                editor.putString(AppPrefs.timestampKey, uidNonce);
                editor.apply();
            }

            // The installed flag is written after the nonce, so a later start skips this branch.
            // installedState keeps the in-memory copy in step with the stored flag.
            SharedPreferences.Editor editor1 = appContext.getSharedPreferences(AppPrefs.prefsName, Context.MODE_PRIVATE).edit();
            editor1.putBoolean(AppPrefs.installedKey, true);
            editor1.apply();
            AppPrefs.installedState = 1;
        }

        // The scan manager is created once per process. Later ArcBlue objects reuse it, along with
        // the listener given at its creation.
        if (BleScanManager.instance == null) {
            BleScanManager.instance = new BleScanManager(appContext, this);
        }
        scanManager = BleScanManager.instance;
        // The list is created lazily. The contains check stops the same ArcBlue from being added
        // twice if the constructor runs again for it.
        if (ConnectionHelper.listeners == null) {
            ConnectionHelper.listeners = new ArrayList<>();
        }
        if (!ConnectionHelper.listeners.contains(this)) {
            ConnectionHelper.listeners.add(this);
        }
    }

    /**
     * Creates the singleton on first call. Each call also schedules the update job when job 11 is
     * not already pending, so calling it repeatedly does not stack up jobs.
     */
    public static ArcBlue getInstance(Context context) {
        if (instance == null) instance = new ArcBlue(context);
        if (!Util.isJobPending(context, 11)) Util.scheduleUpdationJob(context);
        return instance;
    }

    /**
     * Listeners are deduplicated by class canonical name. A second object of a class that is
     * already registered is ignored. Anonymous and local classes have a null canonical name, so
     * after the first such listener, any later one is also ignored.
     */
    public void setOnAuthenticationEventListener(OnAuthenticationEvent listener) {
        if (JsonUtils.authListeners == null) {
            JsonUtils.authListeners = new ArrayList<>();
        }
        if (JsonUtils.authListenerNames == null) {
            JsonUtils.authListenerNames = new ArrayList<>();
        }
        // authListenerNames and authListeners are added to together, which keeps each name at the
        // same position as its listener.
        if (!JsonUtils.authListenerNames.contains(listener.getClass().getCanonicalName())) {
            JsonUtils.authListenerNames.add(listener.getClass().getCanonicalName());
            JsonUtils.authListeners.add(listener);
        }
    }

    /**
     * Removes the class name and the object separately. With two different objects of one class,
     * removing the one never added still removes the shared name.
     */
    public void removeOnAuthenticationEventListener(OnAuthenticationEvent listener) {
        ArrayList listeners = JsonUtils.authListeners;
        if (listeners != null && listeners.size() >= 1) {
            JsonUtils.authListenerNames.remove(listener.getClass().getCanonicalName());
            JsonUtils.authListeners.remove(listener);
        }
    }

    /**
     * Deduplicates by equals, unlike the authentication listeners, so two different objects of the
     * same class can both be registered.
     */
    public void setOnVcardDownloadedListener(OnVcardOnlineEvent listener) {
        if (ArcBlueCallbacks.vcardDownloadListeners == null) {
            ArcBlueCallbacks.vcardDownloadListeners = new ArrayList<>();
        }
        if (!ArcBlueCallbacks.vcardDownloadListeners.contains(listener)) {
            ArcBlueCallbacks.vcardDownloadListeners.add(listener);
        }
    }

    public void removeOnVcardDownloadedListener(OnVcardOnlineEvent listener) {
        ArrayList listeners = ArcBlueCallbacks.vcardDownloadListeners;
        if (listeners != null && listeners.size() >= 1) {
            ArcBlueCallbacks.vcardDownloadListeners.remove(listener);
        }
    }

    public void setOnVcardTransferActionListener(OnVcardTransferAction listener) {
        if (JsonUtils.transferActionListeners == null) {
            JsonUtils.transferActionListeners = new ArrayList<>();
        }
        if (!JsonUtils.transferActionListeners.contains(listener)) {
            JsonUtils.transferActionListeners.add(listener);
        }
    }

    /**
     * No size check here; remove on an empty list simply returns false.
     */
    public void removeOnVcardTransferActionListener(OnVcardTransferAction listener) {
        ArrayList listeners = JsonUtils.transferActionListeners;
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Blocks the calling thread until key generation finishes when the keys do not exist yet.
     * Callers must not expect it to return quickly on a first run.
     */
    public void activate() {


        // Creates the keystore key only when no keys have been generated. With forceRegenerate
        // false, ensureAesKey returns at once otherwise.
        ensureAesKey(appContext, false);

        if (!AppPrefs.areKeysGenerated(appContext)) {

            // Context and callback are handed over through fields before the thread starts.
            // DeviceKeyThread.callback is static, so the last ArcBlue to set it receives the
            // completion.
            DeviceKeyThread deviceKeyThread = new DeviceKeyThread();
            deviceKeyThread.context = appContext;
            DeviceKeyThread.callback = this;
            new Thread(deviceKeyThread).start();

            // Runs in parallel with DeviceKeyThread. Both report to onGenThreadCompleted, which
            // adds up their base values.
            KeyDerivationTask aesKeyGeneration = new KeyDerivationTask();
            KeyDerivationTask.appContext = appContext;
            KeyDerivationTask.listener = this;
            new Thread(aesKeyGeneration).start();

            try {
                // Released only when genProgress reaches exactly 110. If the threads report any
                // other total, this wait never returns.
                keyLatch.await();
                keyLatch = null;
                // The security check starts only after the keys exist, and only if a TaptapService
                // instance is present.
                TaptapService taptapService = TaptapService.getInstance();

                if (taptapService != null) {
                    taptapService.securityCheckStart();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // cached flag, read once from the preferences
        if (AppPrefs.migrationState == -1) {
            AppPrefs.migrationState = appContext.getSharedPreferences(AppPrefs.prefsName, Context.MODE_PRIVATE).getBoolean(AppPrefs.migrationKey, false) ? 1 : 0;
        }

        // One-time migration. With keys present and the flag not yet saved as migrated, the
        // keystore key is regenerated and four stored values are re-encrypted under it.
        if (AppPrefs.migrationState != 1 && AppPrefs.areKeysGenerated(appContext)) {

            // forceRegenerate true makes a new key under the same alias, so material encrypted
            // under the old key must be re-encrypted right after this call.
            ensureAesKey(appContext, true);

            String key = DbConstants.prefsFileName();
            String prefKey = DbConstants.prefsKeyName();
            Context context = appContext;

            // The stored value is hex text. Its first 32 decoded bytes are re-encrypted, and the
            // hex result replaces the old value under the same preference key.
            String oldKey = context.getSharedPreferences(key, Context.MODE_PRIVATE).getString(prefKey, null);

            String newKey = KeystoreAesCipher.reencrypt(Util.copyRange(Util.hexToBytes(oldKey), 0, 32));
            SharedPreferences.Editor editor = appContext.getSharedPreferences(key, Context.MODE_PRIVATE).edit();
            editor.putString(prefKey, newKey);
            editor.apply();


            String fileName = DbConstants.keyFileName();
            FileInputStream fis = null;
            // The first read takes up to 32 bytes. A single read call may return fewer, and any
            // byte not read keeps the buffer's initial value.
            byte[] buffer = new byte[32];

            try {
                // A missing or unreadable file is ignored. The buffer is then re-encrypted
                // unchanged and written out as a new file.
                String path = appContext.getFilesDir().getPath() + "/" + fileName;
                fis = new FileInputStream(path);
                fis.read(buffer, 0, buffer.length);
            } catch (IOException ignored) {
            } finally {
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException ignored) {
                }
            }

            // The re-encrypted result comes back as hex. It is decoded to raw bytes below, and
            // those bytes overwrite the key file.
            newKey = KeystoreAesCipher.reencrypt(buffer);
            FileOutputStream fos = null;
            File file = new File(appContext.getFilesDir(), fileName);

            try {
                fos = new FileOutputStream(new File(file.getPath()));
                final byte[] idDigit = Util.hexToBytes(newKey);
                fos.write(idDigit, 0, idDigit.length);
            } catch (FileNotFoundException ignored) {
            } catch (IOException ignored) {
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException ignored) {
                }
            }


            String fileNameId = DbConstants.idFileName();
            fis = null;
            // The 16-byte buffer is used only if opening the id file fails. Once the file opens, a
            // 32-byte buffer replaces it, so what gets re-encrypted depends on whether the file
            // exists.
            buffer = new byte[16];

            try {
                String path = appContext.getFilesDir().getPath() + "/" + fileNameId;
                fis = new FileInputStream(path);
                buffer = new byte[32];
                fis.read(buffer, 0, buffer.length);
            } catch (IOException ignored) {
            } finally {
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException ignored) {
                }
            }

            // Same re-encrypt and overwrite step as for the key file, here applied to the id file.
            newKey = KeystoreAesCipher.reencrypt(buffer);
            fos = null;
            file = new File(appContext.getFilesDir(), fileNameId);

            try {
                fos = new FileOutputStream(new File(file.getPath()));
                final byte[] idDigit = Util.hexToBytes(newKey);
                fos.write(idDigit, 0, idDigit.length);
            } catch (FileNotFoundException ignored) {
            } catch (IOException ignored) {
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException ignored) {
                }
            }

            // Second preference value, handled like the first one: hex-decode, take the first 32
            // bytes, re-encrypt, and store the result.
            key = DbConstants.secondPrefsFileName();
            prefKey = DbConstants.secondPrefsKeyName();
            Context context1 = appContext;
            oldKey = context1.getSharedPreferences(key, Context.MODE_PRIVATE).getString(prefKey, null);
            newKey = KeystoreAesCipher.reencrypt(Util.copyRange(Util.hexToBytes(oldKey), 0, 32));


            SharedPreferences.Editor editor1 = appContext.getSharedPreferences(key, Context.MODE_PRIVATE).edit();
            editor1.putString(prefKey, newKey);
            editor1.apply();

            // Saves the AppPrefs state after all four values have been rewritten.
            AppPrefs.saveState(appContext);

        }

        // getDatabase is null until the keys exist, so this default-card step is skipped on that
        // path.
        VcardDatabase database = getDatabase();
        if (database != null && !AppPrefs.isDefaultVcardCreated(appContext)) {
            List<Vcard> activeVcards = database.getActiveVcards();
            boolean hasActiveCards = (activeVcards != null && activeVcards.size() > 0);
            // A default card is inserted only when the flag is unset and no active card exists. A
            // negative insert result leaves the flag unset, so the next activate tries again.
            if ((!hasActiveCards) && database.insertVcard(Vcard.create(appContext, false)) >= 0) {
                SharedPreferences.Editor editor = appContext.getSharedPreferences(AppPrefs.prefsName, Context.MODE_PRIVATE).edit();
                editor.putBoolean(AppPrefs.defaultVcardKey, true);
                editor.apply();
                AppPrefs.defaultVcardState = 1;
            }
        }


        // The activated flag is written on every run of activate, whatever happened above.
        // isSetupComplete and isManualSet read it.
        SharedPreferences.Editor editor = appContext.getSharedPreferences(AppPrefs.prefsName, Context.MODE_PRIVATE).edit();
        editor.putBoolean(AppPrefs.activatedKey, true);
        editor.apply();
        AppPrefs.activatedState = 1;

        // Avoids restarting a scan that the scan manager reports as already running.
        if (!scanManager.scanning) {
            scanManager.startLeScan();
        }

    }

    /**
     * Generates an AES-128 key in the Android Keystore for CBC mode with PKCS7 padding, under
     * KeystoreAesCipher.KEY_ALIAS. Generating again under the same alias replaces the earlier key.
     * Failures are printed and leave any existing key in place.
     */
    public final void ensureAesKey(Context context, boolean forceRegenerate) {


        // Without forceRegenerate, nothing happens once keys are recorded as generated. activate
        // passes true only in its migration step.
        if (AppPrefs.areKeysGenerated(context) && !forceRegenerate) return;

        try {
            KeyGenerator keyGen = KeyGenerator.getInstance("AES", KeystoreAesCipher.KEYSTORE_PROVIDER_ANDROID_KEYSTORE);
            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(
                    KeystoreAesCipher.KEY_ALIAS,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT);
            // setRandomizedEncryptionRequired(false) lets callers supply their own IV. The
            // Keystore otherwise refuses encryption with a caller-chosen IV.
            builder.setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setKeySize(128)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .setRandomizedEncryptionRequired(false);

            keyGen.init(builder.build());
            keyGen.generateKey();

        } catch (NoSuchAlgorithmException | NoSuchProviderException | InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps one card in a list so that both overloads reach tryConnect the same way.
     */
    public void authenticate(Vcard card, int mode) {
        final List<Vcard> cards = new ArrayList<>();
        cards.add(card);
        scanManager.tryConnect(cards, mode);
    }

    public void authenticate(List<Vcard> cards, int mode) {
        scanManager.tryConnect(cards, mode);
    }

    public void startScan() {
        scanManager.startLeScan();
    }

    public void stopScan() {
        scanManager.stopLeScan();
    }

    public boolean isTaptapEnabled() {
        return AppPrefs.isTaptapEnabled(appContext);
    }

    public void turnTaptapOn() {
        AppPrefs.setTaptapEnabled(appContext, true);
    }

    public void turnTaptapOff() {
        AppPrefs.setTaptapEnabled(appContext, false);
    }

    /**
     * On API 28 and above, background-restricted apps do not start the service. Instead a
     * TamperCheckTask with code 1 is posted to the main looper after 1 ms.
     */
    public void startForegroundService(Context context) {
        if (Build.VERSION.SDK_INT >= 28) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // A null ActivityManager is treated as restricted, so it takes the TamperCheckTask
            // path.
            boolean canStartForeground = (activityManager != null) && !activityManager.isBackgroundRestricted();
            if (canStartForeground) {
                Intent intent = new Intent(context, TaptapService.class);
                context.startForegroundService(intent);
            } else {
                Handler handler = new Handler(context.getMainLooper());
                handler.postDelayed(new TamperCheckTask(context, 1), 1L);
            }
        } else {
            Intent intent = new Intent(context, TaptapService.class);
            context.startForegroundService(intent);
        }
    }


    public void stopForegroundService() {
        TaptapService.shutdown();
    }

    /**
     * Writes the flag that isNfcEnabled reads through AppPrefs. turnNfcFeatureOff writes false
     * under the same key.
     */
    public void turnNfcFeatureOn() {
        SharedPreferences.Editor editor = appContext.getSharedPreferences(AppPrefs.prefsName, Context.MODE_PRIVATE).edit();
        editor.putBoolean(AppPrefs.nfcKey, true);
        editor.apply();
    }

    public boolean isNfcEnabled() {
        return AppPrefs.isNfcEnabled(appContext);
    }

    public void turnNfcFeatureOff() {
        SharedPreferences.Editor editor = appContext.getSharedPreferences(AppPrefs.prefsName, Context.MODE_PRIVATE).edit();
        editor.putBoolean(AppPrefs.nfcKey, false);
        editor.apply();
    }

    /**
     * Depends on getDatabase, which returns null until the keys are generated. Call this only
     * after activate has finished.
     */
    public List<Vcard> getVcardList() {
        List<Vcard> list = getDatabase().copyVcards();
        return list;
    }

    /**
     * Looks the card up by payload id. Like getVcardList, it needs the keys to exist first.
     */
    public Vcard getVcard(String payloadId) {
        Vcard card = getDatabase().findVcard(payloadId);
        return card;
    }

    public final boolean isSetupComplete() {
        return AppPrefs.isActivated(appContext);
    }

    /**
     * Whether activate() has run; the scan manager starts scanning in its constructor and answers
     * remote openings (status 13 otherwise) only then.
     */
    public final boolean isManualSet() {
        return isSetupComplete();
    }

    /**
     * Synchronized so that concurrent callers do not interleave their copy-and-filter passes. A
     * null copy from the database yields an empty list.
     */
    public synchronized List<Vcard> getTransferableCardList() {
        List<Vcard> list = new ArrayList<>();
        List<Vcard> tempList = getDatabase().getVcardCopies(true);
        if (tempList != null) {
            for (Vcard current : tempList) {
                if (current.isTransferable()) {
                    list.add(current);
                }
            }
        }
        return list;
    }

    public final boolean isScanInProgress() {
        // Reads the shared session's busy flag. markBusy, called on a successful remote
        // connection, affects it.
        return scanManager.session.busy;
    }

    public final boolean isVerifying() {
        return scanManager.session.stopRequested;
    }

    /**
     * Sends the cards' transfer request through a new CardSession. Without any usable card, it
     * reports error 17 instead.
     */
    public void initiateCardsTransfer(List<Vcard> arrayList) {
        final CardSession session = new CardSession(this, appContext);
        // A set keeps each originating server once. For example, cards from servers s1, s1 and s2
        // give two ids, and index then starts at 1. HashSet order is not defined.
        final Set<String> ids = new HashSet<>();
        for (Vcard identity : arrayList) {
            ids.add(identity.getOriginatingServer());
        }

        session.ids = new ArrayList<>(ids);
        if (session.ids.size() > 0) {
            session.index = session.ids.size() - 1;

            ArrayList<List<String>> entries = new ArrayList<>();
            List<String> record = new ArrayList<>();
            // One Vcard object is reused as scratch for every card. Only the fields copied into it
            // are read.
            Vcard resident = new Vcard(true);

            for (Vcard i : arrayList) {
                resident.setIsTransferable(i.getIsTransferable());
                resident.uuid = i.getUUID();
                resident.setOriginatingServer(i.getOriginatingServer());

                // A card is kept only if it has a UUID and is transferable, is neither CSN nor
                // CSNplus, and has a type other than 0. Each kept card adds one [uuid, server]
                // pair.
                if (resident.getUUID() != null && resident.isTransferable() && !i.isCSN() && !i.isCSNplus() && i.getType() != 0) {
                    record.add(resident.getUUID());
                    record.add(resident.getOriginatingServer());
                    // A copy of record goes into entries before record is cleared. Without the
                    // copy, every entry would share one list that ends up empty.
                    entries.add(new ArrayList<>(record));
                    record.clear();
                }
            }

            session.entries = entries;
            if (entries.size() < 1) {
                Context con = session.context;
                {
                    JsonUtils.reportError(con, 17);
                }
            } else {
                boolean transferCred = false;
                for (Vcard i : arrayList) {
                    // csnMode becomes true as soon as any selected card's configuration name
                    // equals Vcard.CONF_NAME.
                    if (i.getConfName().equals(Vcard.CONF_NAME)) {
                        transferCred = true;
                        break;
                    }
                }
                session.csnMode = transferCred;
                session.startSession();
                // Step 19 runs on the main looper 1 ms after the session starts.
                new Handler(session.context.getMainLooper()).postDelayed(new androidx.emoji2.text.CardSdkMainStep(19), 1L);
            }
        } else {
            Context con = session.context;
            {
                JsonUtils.reportError(con, 17);
            }
        }
    }


    /**
     * Returns a status code. 5 means the card was dispatched. Codes from checkScanState other than
     * 0 are returned unchanged, and the other values come from the checks below.
     */
    public int connectDeviceForRemote(Vcard card, byte button) {
        int result = scanManager.checkScanState();

        switch (result) {
            case 0:
                // The checks run under the scan manager's lock. preferBusy stays true while a
                // device is chosen and is cleared on each failure. The success path leaves it set.
                synchronized (this.scanManager.lock) {
                    scanManager.preferBusy = true;
                    scanManager.selectedDevice = scanManager.findDeviceFor(card, button);

                    if (scanManager.selectedDevice == null) {
                        scanManager.preferBusy = false;
                        result = 6;
                        // A break here leaves both the synchronized block and the switch, so the
                        // code set just above goes straight to the toast step.
                        break;
                    }

                    if (scanManager.selectedDevice.isRetryEnabled) {
                        scanManager.preferBusy = false;
                        result = 10;
                        break;
                    }

                    if (!scanManager.isSelectedReady()) {
                        scanManager.preferBusy = false;
                        result = 1;
                        break;
                    }

                    // A second opening of the device used last is refused with 10 unless the
                    // session is enabled.
                    if (scanManager.selectedDevice.getAddress().equals(scanManager.lastDeviceId) && !scanManager.session.enabled) {
                        scanManager.preferBusy = false;
                        result = 10;
                        break;
                    }

                    // The card is looked up again by its configuration name. If the database has
                    // no match, the result is 99.
                    Vcard targetCard = scanManager.settings.getDatabase().findVcard(card.getConfName());

                    if (targetCard == null) {
                        scanManager.preferBusy = false;
                        result = 99;
                        break;
                    }

                    // 79 is returned when the phone has no secure lock and the card requires a
                    // screen unlock to authenticate.
                    if (!Util.isDeviceSecure(scanManager.context) && targetCard.isScreenUnlockRequiredToAuth()) {
                        scanManager.preferBusy = false;
                        result = 79;
                        break;
                    }

                    ArrayList<Vcard> vcardsList = new ArrayList<>();
                    vcardsList.add(targetCard);

                    if (!scanManager.selectedDevice.matchesSiteCode(targetCard)) {
                        scanManager.preferBusy = false;
                        result = 50;
                        break;
                    }

                    // lastDeviceId is recorded before dispatch. The repeat check above can then
                    // turn away an immediate second press on the same device.
                    scanManager.lastDeviceId = scanManager.selectedDevice.getAddress();
                    scanManager.session.markBusy();
                    scanManager.scanNeedsRetry = false;

                    JsonUtils.dispatchCards(scanManager.context, vcardsList, 1);

                    result = 5;
                    break;
                }
        }

        long currentTime = System.currentTimeMillis();
        // Toasts are throttled to one every 2000 ms. For example, with lastToastTime at 4000, a
        // result at 5000 shows nothing, and one at 6000 shows its toast.
        if (currentTime >= this.scanManager.lastToastTime + 2000) {
            switch (result) {
                case 7:
                    Toast.makeText(this.appContext, this.appContext.getResources().getString(R.string.toast_remote_NoDevice), Toast.LENGTH_SHORT).show();
                    this.scanManager.lastToastTime = System.currentTimeMillis();
                    break;
                case 10:
                    Toast.makeText(this.appContext, this.appContext.getResources().getString(R.string.toast_remote_COOL), Toast.LENGTH_SHORT).show();
                    this.scanManager.lastToastTime = System.currentTimeMillis();
                    break;
                case 18:
                    Toast.makeText(this.appContext, this.appContext.getResources().getString(R.string.toast_remote_CONN), Toast.LENGTH_SHORT).show();
                    this.scanManager.lastToastTime = System.currentTimeMillis();
                    break;
                // Codes 6, 50 and 99 all show the missing-site-code message. Codes without a case,
                // such as 1 and 5, never show a toast.
                case 6:
                case 50:
                case 99:
                    Toast.makeText(this.appContext, this.appContext.getResources().getString(R.string.toast_remote_NoSiteCode), Toast.LENGTH_SHORT).show();
                    this.scanManager.lastToastTime = System.currentTimeMillis();
                    break;
                case 82:
                    Toast.makeText(this.appContext, this.appContext.getResources().getString(R.string.toast_card_inactive), Toast.LENGTH_SHORT).show();
                    this.scanManager.lastToastTime = System.currentTimeMillis();
                    break;
                case 83:
                    Toast.makeText(this.appContext, this.appContext.getResources().getString(R.string.toast_cards_inactive), Toast.LENGTH_SHORT).show();
                    this.scanManager.lastToastTime = System.currentTimeMillis();
                    break;
                case 79:
                    Toast.makeText(this.appContext, this.appContext.getResources().getString(R.string.toast_phone_not_secured), Toast.LENGTH_SHORT).show();
                    this.scanManager.lastToastTime = System.currentTimeMillis();
                    break;
                case 81:
                    Toast.makeText(this.appContext, this.appContext.getResources().getString(R.string.toast_revoke_defunct), Toast.LENGTH_SHORT).show();
                    this.scanManager.lastToastTime = System.currentTimeMillis();
                    break;
                case 12:
                    Toast.makeText(this.appContext, this.appContext.getResources().getString(R.string.toast_remote_BLE), Toast.LENGTH_SHORT).show();
                    this.scanManager.lastToastTime = System.currentTimeMillis();
                    break;
            }
        }

        return result;
    }

    /**
     * Builds the verification request and its worker. Step 18 is posted on the main looper, and
     * RefreshTask 23 on the calling thread's looper, which must exist.
     */
    public void startVerification(String baseUrl, String password, String confirmationPin) {
        final OnlineVerificationForScode check = new OnlineVerificationForScode(appContext, baseUrl, password, confirmationPin);
        // The worker's constructor is called for its effect only. The object is not kept.
        new OnlineWorkerForScode(check, check.context, check.code);
        new Handler(check.context.getMainLooper()).postDelayed(new androidx.emoji2.text.CardSdkMainStep(18), 1L);
        new Handler().postDelayed(new RefreshTask(check, 23), 1L);
    }

    /**
     * Same pattern as startVerification, with step 16 and RefreshTask 25.
     */
    public void downloadVcard(String baseUrl, String password, int cardType) {
        final CardTransferSession session = new CardTransferSession(appContext, baseUrl, password, cardType);
        new CloudRequestSender(session, session.context, session.originatingServer, session.transferType);
        new Handler(session.context.getMainLooper()).postDelayed(new androidx.emoji2.text.CardSdkMainStep(16), 1L);
        new Handler().postDelayed(new RefreshTask(session, 25), 1L);
    }

    /**
     * Every argument is URL-encoded first. If any encoded value or baseUrl is null, the method
     * reports result 31 through ArcBlueCallbacks and sends no request.
     */
    public void getVCardUUID(String baseUrl, String dob, String cnicLast4, String cnic, String password) {
        String encodedDob = Util.urlEncode(dob);
        String encodedLast4 = Util.urlEncode(cnicLast4);
        String encodedCIC = Util.urlEncode(cnic);
        String encodedPassword = Util.urlEncode(password);

        if (baseUrl == null || encodedDob == null || encodedLast4 == null || encodedCIC == null || encodedPassword == null) {
            ArcBlueCallbacks.dispatchUuidResult(appContext, null, null, 31, false);
            return;
        }
        // The URL is built as urlPrefix, then baseUrl, then the key/value pairs in the order dob,
        // cnic, cnicLast4, each passed with "&" as the third argument. urlSuffix and the password
        // come last.
        StringBuilder appendData = new StringBuilder(urlPrefix);
        appendData.append(baseUrl);

        StringAppender.appendAll(appendData, keyName1, encodedDob, "&");
        StringAppender.appendAll(appendData, keyName3, encodedCIC, "&");
        StringAppender.appendAll(appendData, keyName2, encodedLast4, "&");
        String finalUrl = UrlBuilder.finish(appendData, urlSuffix, encodedPassword);
        UuidRequestTask task = new UuidRequestTask(appContext);
        task.execute(finalUrl);
    }

    public void getVCardUUIDoAuth(String envUrl, String clientId, String clientSecret, String confirmPass, String dob, String cicOrPassport) {
        String mainURL = UrlBuilder.concat("https://", envUrl, "/token");
        OAuthCommunicator mCommunicator = new OAuthCommunicator(appContext, envUrl, dob, confirmPass, cicOrPassport);

        Map<String, String> postBodyParams = new HashMap<>();
        postBodyParams.put("scope", "global");
        postBodyParams.put("grant_type", "client_credentials");
        Map<String, String> headers = new HashMap<>();
        {
            String ScretD = UrlBuilder.concat(clientId, ":", clientSecret);
            // Basic authentication is the Base64 of "clientId:clientSecret". For example, "a:b"
            // encodes to "YTpi", giving "Basic YTpi". NO_WRAP keeps the header on one line.
            String authorisation = "Basic " + Base64.encodeToString(ScretD.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            headers.put("Authorization", authorisation);
        }
        mCommunicator.sendRequest(mainURL, 1, postBodyParams, headers, 0);
    }

    public void forceRunRevoke() {
        if (revokeRunning) return;
        revokeRunning = true;
        // When a handler already exists, a pending revoke run is removed before a new one is
        // posted, so only one stays queued.
        if (revokeHandler != null) {
            revokeHandler.removeCallbacks(revokeTask);
        } else {
            revokeHandler = new Handler();
        }
        // The revoke task runs 90000 ms (90 s) after the call. The update job is scheduled at once
        // as well.
        revokeHandler.postDelayed(revokeTask, 90 * 1000);
        Util.scheduleUpdationJob(appContext);
    }

    public void setTaptapSensitivityLevel(int sensitivity) {
        // Values are clamped to 0..9. For example, 12 is stored as 9 and -3 as 0.
        if (sensitivity < 0) {
            sensitivity = 0;
        }
        if (sensitivity > 9) {
            sensitivity = 9;
        }
        SharedPreferences.Editor editor = appContext.getSharedPreferences(AppPrefs.prefsName, Context.MODE_PRIVATE).edit();
        editor.putInt(AppPrefs.sensitivityKey, sensitivity);
        editor.apply();
        TaptapService taptapService = TaptapService.getInstance();
        // A running service gets the new level straight away. Otherwise the stored value is read
        // later.
        if (taptapService != null && TaptapService.running) {
            taptapService.onTaptapSensitivity(sensitivity);
        }
    }

    public int getTaptapSensitivityLevel() {
        SharedPreferences pref = appContext.getSharedPreferences(AppPrefs.prefsName, Context.MODE_PRIVATE);
        // 4 is returned when no level has been stored.
        return pref.getInt(AppPrefs.sensitivityKey, 4);
    }


    public boolean setThresholds(Thresholds thresholds) {
        if (thresholds == null) return false;
        // The ten values are stored comma-joined in a fixed order: the ARCS and ARC1S values for
        // 10, 20, 30, 50 and 100 cm. getThresholds reads them back by position.
        String commaSeparatedNames = thresholds.getARCS_10cm() + "," + thresholds.getARC1S_10cm() + ","
                + thresholds.getARCS_20cm() + "," + thresholds.getARC1S_20cm() + ","
                + thresholds.getARCS_30cm() + "," + thresholds.getARC1S_30cm() + ","
                + thresholds.getARCS_50cm() + "," + thresholds.getARC1S_50cm() + ","
                + thresholds.getARCS_100cm() + "," + thresholds.getARC1S_100cm();
        SharedPreferences.Editor editor = appContext.getSharedPreferences(AppPrefs.prefsName, Context.MODE_PRIVATE).edit();
        editor.putString(AppPrefs.thresholdsKey, commaSeparatedNames);
        editor.apply();
        // Setting the flag is what makes hasCustomThresholds true, so getThresholds then uses the
        // stored string. Any non-null input returns true.
        SharedPreferences.Editor editor1 = appContext.getSharedPreferences(AppPrefs.prefsName, Context.MODE_PRIVATE).edit();
        editor1.putBoolean(AppPrefs.thresholdsFlagKey, true);
        editor1.apply();
        AppPrefs.thresholdsState = 1;
        return true;
    }

    public Thresholds getThresholds() {
        final Context context = appContext;
        // Without custom values, the first profile whose model is in the supported list is used.
        // If none matches, the BluetoothProximityTracker defaults apply.
        if (!AppPrefs.hasCustomThresholds(context)) {
            Thresholds thresholds = new Thresholds();
            Set<Map.Entry<String, int[][]>> pairs = DeviceProfileTable.profilesByModel.entrySet();
            for (Map.Entry<String, int[][]> entry : pairs) {
                if (CommandBuilder.supportedModels().contains(entry.getKey())) {
                    return Util.toThresholds((int[][]) DeviceProfileTable.profilesByModel.get(entry.getKey()));
                }
            }
            return Util.toThresholds(BluetoothProximityTracker.DEFAULT_THRESHOLDS);
        } else {
            // Expects the ten-field layout written by setThresholds. Position 0 maps to ARCS_10cm
            // and position 9 to ARC1S_100cm, each parsed as base 10.
            String retrievedThresholdString = AppPrefs.getThresholdString(context);
            List<String> commaSeparatedNames = Arrays.asList(retrievedThresholdString.split(","));
            Thresholds defaultThreshold = new Thresholds();
            if (commaSeparatedNames.size() == 0) {
                return new Thresholds();
            } else {
                defaultThreshold.setARCS_10cm(Integer.valueOf(commaSeparatedNames.get(0), 10));
                defaultThreshold.setARC1S_10cm(Integer.valueOf(commaSeparatedNames.get(1), 10));
                defaultThreshold.setARCS_20cm(Integer.valueOf(commaSeparatedNames.get(2), 10));
                defaultThreshold.setARC1S_20cm(Integer.valueOf(commaSeparatedNames.get(3), 10));
                defaultThreshold.setARCS_30cm(Integer.valueOf(commaSeparatedNames.get(4), 10));
                defaultThreshold.setARC1S_30cm(Integer.valueOf(commaSeparatedNames.get(5), 10));
                defaultThreshold.setARCS_50cm(Integer.valueOf(commaSeparatedNames.get(6), 10));
                defaultThreshold.setARC1S_50cm(Integer.valueOf(commaSeparatedNames.get(7), 10));
                defaultThreshold.setARCS_100cm(Integer.valueOf(commaSeparatedNames.get(8), 10));
                defaultThreshold.setARC1S_100cm(Integer.valueOf(commaSeparatedNames.get(9), 10));
                return defaultThreshold;
            }
        }
    }

    /**
     * Returns the card database, or null while the keys have not been generated yet.
     */
    public final VcardDatabase getDatabase() {
        if (!AppPrefs.areKeysGenerated(appContext)) {
            return null;
        }
        // Created once and reused on later calls.
        if (database == null) {
            database = VcardDatabase.getInstance(appContext);
        }
        return database;
    }


    /**
     * Synchronized because the key-generation threads call it concurrently. A report with base 11
     * also starts KeyGenerator2, whose report adds to the same total.
     */
    @Override
    public synchronized void onGenThreadCompleted(int base) {
        genProgress += base;
        if (base == 11) {
            KeyGenerator2 keygen = new KeyGenerator2();
            KeyGenerator2.context = appContext;
            KeyGenerator2.callback = this;
            new Thread(keygen).start();
        }
        // Only an exact total of 110 stores the keys-generated flag, saves the state and releases
        // activate(). A total that passes 110 never matches.
        if (genProgress == 110) {
            SharedPreferences.Editor editor = appContext.getSharedPreferences(AppPrefs.prefsName, Context.MODE_PRIVATE).edit();
            editor.putBoolean(AppPrefs.keysGeneratedKey, true);
            editor.apply();
            AppPrefs.keysGeneratedState = 1;
            AppPrefs.saveState(appContext);
            keyLatch.countDown();
        }
    }

    @Override
    public void onTamperAndIntrusionDetected(int eventCode) {
        // Only event code 51 overwrites the stored key material. Every event shuts down
        // TaptapService and queues tamperTask.
        if (eventCode == 51) {
            persistSecret(appContext);
        }
        TaptapService.shutdown();
        tamperHandler.postDelayed(tamperTask, 1L);
    }

    /**
     * Overwrites the two preference values and the two files that activate migrates, using
     * getSecretPayload. Nothing is written before the keys have been generated.
     */
    public static void persistSecret(Context context) {
        if (!AppPrefs.areKeysGenerated(context)) {
            return;
        }
        {
            String key = DbConstants.prefsFileName();
            String prefKey = DbConstants.prefsKeyName();
            Context context1 = context;
            {
                // getSecretPayload rebuilds its string on every call. The same value is written to
                // each of the four places.
                context1.getSharedPreferences(key, Context.MODE_PRIVATE).edit().putString(prefKey, getSecretPayload()).apply();
            }
            String fileName = DbConstants.keyFileName();
            File file = new File(context.getFilesDir(), fileName);
            FileOutputStream fos = null;
            try {
                String mainFilePath = file.getPath();
                fos = new FileOutputStream(new File(mainFilePath));
                // The payload is hex-decoded before it is written, so the files hold raw bytes
                // while the preferences hold the hex text.
                byte[] secret = Util.hexToBytes(getSecretPayload());
                fos.write(secret, 0, secret.length);
            } catch (FileNotFoundException ignore) {
                // Ignore
            } catch (IOException ignore) {
                // Ignore
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException ignore) {
                    // Ignore
                }
            }

            String fileNameId = DbConstants.idFileName();
            File fileId = new File(context.getFilesDir(), fileNameId);
            fos = null;
            try {
                String mainFilePathId = fileId.getPath();
                fos = new FileOutputStream(new File(mainFilePathId));
                byte[] secret = Util.hexToBytes(getSecretPayload());
                fos.write(secret, 0, secret.length);
            } catch (FileNotFoundException ignore) {
                // Ignore
            } catch (IOException ignore) {
                // Ignore
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException ignore) {
                    // Ignore
                }
            }

            key = DbConstants.secondPrefsFileName();
            prefKey = DbConstants.secondPrefsKeyName();
            context1 = context;
            {
                SharedPreferences preferences = context1.getSharedPreferences(key, Context.MODE_PRIVATE);
                preferences.edit().putString(prefKey, getSecretPayload()).apply();
            }
        }
    }

    /**
     * Builds a fixed string from the character table, using the same index loop as the
     * constructor. persistSecret stores it as text and also hex-decodes it.
     */
    public static String getSecretPayload() {
        final int[] indices = new int[100];
        char[] chars = Util.buildCharTable();
        int len = 0;
        indices[len++] = NumericHelper.computeIndex(35, 14, 3);
        indices[len++] = NumericHelper.computeIndex(115, 16, 1);
        indices[len++] = NumericHelper.computeIndex(72, 16, 2);
        indices[len++] = NumericHelper.computeIndex(72, 16, 3);
        indices[len++] = NumericHelper.computeIndex(72, 16, 3);
        indices[len++] = NumericHelper.computeIndex(15, 14, 2);
        indices[len++] = NumericHelper.computeShiftedIndex(117, 1, 4);
        indices[len++] = NumericHelper.computeIndex(72, 16, 3);
        indices[len++] = NumericHelper.computeShiftedIndex(30, 1, 1);
        indices[len++] = NumericHelper.computeIndex(35, 14, 3);
        indices[len++] = NumericHelper.computeIndex(35, 14, 3);
        indices[len++] = NumericHelper.computeIndex(115, 16, 1);
        indices[len++] = NumericHelper.computeIndex(36, 1, -2);
        indices[len++] = NumericHelper.computeIndex(72, 16, 2);
        indices[len++] = NumericHelper.computeIndex(117, 1, -4);
        indices[len++] = NumericHelper.computeIndex(135, 15, 1);
        indices[len++] = NumericHelper.computeIndex(115, 16, 1);
        indices[len++] = NumericHelper.computeIndex(55, 16, 0);
        indices[len++] = NumericHelper.computeIndex(113, 1, 0);
        indices[len++] = NumericHelper.computeIndex(113, 1, 0);
        indices[len++] = NumericHelper.computeIndex(35, 14, 3);
        indices[len++] = NumericHelper.computeIndex(70, 15, 0);
        indices[len++] = NumericHelper.computeIndex(115, 16, 1);
        indices[len++] = NumericHelper.computeIndex(30, 1, -1);
        indices[len++] = NumericHelper.computeIndex(17, 15, 2);
        indices[len++] = NumericHelper.computeIndex(115, 16, 1);
        indices[len++] = NumericHelper.computeIndex(55, 16, 0);
        indices[len++] = Util.computeConstant(52) + 1;
        indices[len++] = NumericHelper.computeIndex(72, 16, 3);
        indices[len++] = NumericHelper.computeIndex(72, 16, 3);
        indices[len++] = Util.computeConstant(52) + 1;
        indices[len++] = NumericHelper.computeIndex(135, 15, 1);
        indices[len++] = NumericHelper.computeIndex(117, 1, -4);
        indices[len++] = NumericHelper.computeIndex(33, 1, -3);
        indices[len++] = NumericHelper.computeIndex(72, 16, 3);
        indices[len++] = NumericHelper.computeIndex(17, 15, 2);
        indices[len++] = NumericHelper.computeIndex(115, 16, 1);
        indices[len++] = NumericHelper.computeIndex(70, 15, 0);
        indices[len++] = NumericHelper.computeIndex(72, 16, 3);
        indices[len++] = NumericHelper.computeIndex(135, 15, 1);
        indices[len++] = NumericHelper.computeIndex(55, 16, 0);
        indices[len++] = NumericHelper.computeIndex(72, 16, 3);
        indices[len++] = NumericHelper.computeIndex(70, 15, 0);
        indices[len++] = NumericHelper.computeIndex(55, 16, 0);
        indices[len++] = NumericHelper.computeIndex(17, 15, 2);
        indices[len++] = NumericHelper.computeIndex(51, 15, 3);
        indices[len++] = NumericHelper.computeIndex(70, 15, 0);
        indices[len++] = NumericHelper.computeIndex(72, 16, 3);
        indices[len++] = NumericHelper.computeIndex(35, 14, 3);
        indices[len++] = NumericHelper.computeIndex(33, 1, -3);
        indices[len++] = NumericHelper.computeIndex(30, 1, -1);
        indices[len++] = NumericHelper.computeIndex(113, 1, 0);
        indices[len++] = Util.computeConstant(52) + 1;
        indices[len++] = NumericHelper.computeIndex(51, 15, 3);
        indices[len++] = NumericHelper.computeIndex(70, 15, 0);
        indices[len++] = NumericHelper.computeIndex(36, 1, -2);
        indices[len++] = NumericHelper.computeIndex(70, 15, 0);
        indices[len++] = NumericHelper.computeIndex(36, 1, -2);
        indices[len++] = NumericHelper.computeIndex(51, 15, 3);
        indices[len++] = NumericHelper.computeIndex(55, 16, 0);
        indices[len++] = NumericHelper.computeIndex(135, 15, 1);
        indices[len++] = NumericHelper.computeIndex(36, 1, -2);
        indices[len++] = NumericHelper.computeIndex(117, 1, -4);
        indices[len++] = NumericHelper.computeIndex(55, 16, 0);
        indices[len++] = NumericHelper.computeIndex(51, 15, 3);
        indices[len++] = NumericHelper.computeIndex(15, 14, 2);
        indices[len++] = NumericHelper.computeIndex(72, 16, 3);
        indices[len++] = NumericHelper.computeIndex(72, 16, 2);
        indices[len++] = Util.computeConstant(52) + 1;
        indices[len++] = NumericHelper.computeShiftedIndex(117, 1, 4);
        indices[len++] = NumericHelper.computeIndex(115, 16, 1);
        indices[len++] = NumericHelper.computeIndex(135, 15, 1);
        indices[len++] = NumericHelper.computeIndex(51, 15, 3);
        indices[len++] = NumericHelper.computeIndex(70, 15, 0);
        indices[len++] = NumericHelper.computeIndex(72, 16, 3);
        indices[len++] = NumericHelper.computeIndex(70, 15, 0);
        indices[len++] = NumericHelper.computeIndex(55, 16, 0);
        indices[len++] = NumericHelper.computeIndex(15, 14, 2);
        indices[len++] = NumericHelper.computeIndex(115, 16, 1);
        indices[len++] = NumericHelper.computeIndex(70, 15, 0);
        indices[len++] = NumericHelper.computeShiftedIndex(33, 1, 3);
        indices[len++] = NumericHelper.computeIndex(70, 15, 0);
        indices[len++] = NumericHelper.computeIndex(35, 14, 3);
        indices[len++] = NumericHelper.computeShiftedIndex(36, 1, 2);
        indices[len++] = NumericHelper.computeIndex(35, 14, 3);
        indices[len++] = NumericHelper.computeIndex(72, 16, 3);
        indices[len++] = NumericHelper.computeIndex(70, 15, 0);
        indices[len++] = NumericHelper.computeIndex(55, 16, 0);
        indices[len++] = NumericHelper.computeIndex(135, 15, 1);
        indices[len++] = NumericHelper.computeIndex(55, 16, 0);
        indices[len++] = NumericHelper.computeShiftedIndex(30, 1, 1);
        indices[len++] = NumericHelper.computeShiftedIndex(30, 1, 1);
        indices[len++] = NumericHelper.computeShiftedIndex(36, 1, 2);
        indices[len++] = NumericHelper.computeShiftedIndex(113, 1, 0);
        indices[len++] = Util.computeConstant(52) + 1;
        indices[len++] = NumericHelper.computeIndex(72, 16, 3);
        final StringBuilder b = new StringBuilder(indices.length);
        for (int i = 0; i < len; i++) {
            b.append(chars[indices[i]]);
        }
        return b.toString();

    }
}
