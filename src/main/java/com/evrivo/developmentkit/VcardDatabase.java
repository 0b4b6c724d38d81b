/*
 * Keeps the SDK's card records in one SQLCipher table, behind the single shared instance that
 * getInstance returns, opened with a password that deriveDatabaseKey gets from KeyDeriver. Readers
 * go through cachedVcards, which loadVcards fills with the rows whose status column is 1. Write
 * methods that change rows set the cache to null so the next read reloads it from disk, and most
 * of them also set changed. computeCardsHash builds an HMAC-SHA256 over the loaded rows;
 * refreshSecurity stores it in a file under the app files directory and through
 * AppPrefs.saveSecret, and needsSecurityRefresh compares a fresh hash with both stored copies.
 * While ArcBlue reports a scan in progress, closeDatabase leaves the handle open so that reads
 * during the scan reuse it.
 */
package com.evrivo.developmentkit;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

import numeric.NumericHelper;
import strings.UrlBuilder;
import tasks.RefreshTask;
import text.LogUtil;

/**
 * The column names are static finals assembled in the static block at the end, so every SQL string
 * in the class depends on that block. The instance fields below are shared by all callers of the
 * single instance. Only refreshSecurity takes the lock, and getInstance is the only synchronized
 * method.
 */
public final class VcardDatabase extends SQLiteOpenHelper {
    /**
     * Set once by getInstance on first use and returned to every later caller; refresh also goes
     * through getInstance.
     */
    public static VcardDatabase instance;
    /**
     * idColumn is the INTEGER PRIMARY KEY AUTOINCREMENT column. insertVcard never writes it, so
     * SQLite assigns it and insertOrThrow returns it.
     */
    public static final String idColumn;
    public static final String confNameColumn;
    public static final String siteCodeColumn;
    public static final String nameColumn;
    public static final String optionsColumn;
    public static final String dataColumn;
    public static final String dataTypeOneColumn;
    public static final String dataTypeTwoColumn;
    public static final String indexColumn;
    public static final String typeColumn;
    public static final String statusColumn;
    /**
     * deleteByUuid matches rows on uuidColumn. The schema lets it be null, unlike the TEXT NOT
     * NULL columns.
     */
    public static final String uuidColumn;
    public static final String originatingServerColumn;
    public static final String transferableColumn;
    /**
     * stateColumn defaults to 1 both in onCreate and in onUpgrade, and markVcardState writes 1
     * into it.
     */
    public static final String stateColumn;
    public static final String extraColumn;
    /**
     * Both names are copied from DeviceInfoProvider as the last step of the static block.
     */
    public static final String databaseName;
    public static final String tableName;
    /**
     * Set only through setKey or setKeyBytes, which turn null or an empty byte array into "";
     * hasKey treats "" and null alike as no key.
     */
    public String key;
    /**
     * Name of the file under getFilesDir that writeKeyFile writes and needsSecurityRefresh reads.
     * It is fixed at construction from the character table.
     */
    public final String keyFileName;
    /**
     * Set by write methods. While it is true, needsSecurityRefresh recomputes and stores the hash
     * instead of comparing. Only refreshSecurity clears it, and only after both stored copies have
     * been written.
     */
    public boolean changed;
    /**
     * Guards refreshSecurity so that two refreshes cannot interleave their file and preference
     * writes; no other method takes it.
     */
    public ReentrantLock lock;
    /**
     * Open handle reused between calls. loadVcards and getWritableDb reopen it when it is null or
     * closed, and closeDatabase clears it only when it is called with null.
     */
    public SQLiteDatabase database;
    /**
     * True for the span of refreshSecurity. While it is set, needsSecurityRefresh returns false at
     * once instead of waiting for the lock.
     */
    public boolean busy;
    /**
     * Rows with status 1 as last loaded from disk, or null when not loaded or invalidated.
     * findVcard hands out these Vcard objects directly and the filter methods put them into new
     * lists, so callers share them until the next reload.
     */
    public ArrayList cachedVcards;
    /**
     * Built with the no-argument Handler constructor, which binds to the Looper of the
     * constructing thread; onUpgrade posts syncTask on it.
     */
    public Handler handler;
    public RefreshTask syncTask;
    public Context context;

    public VcardDatabase(Context context) {
        // The helper uses version 29 and no cursor factory. SQLiteOpenHelper calls onCreate for a
        // new file, and onUpgrade when an existing file holds a lower version, on the first
        // getReadableDatabase or getWritableDatabase call.
        super(context, databaseName, null, 29);
        // Eight table indices pick the characters of keyFileName, so the name is the same on every
        // run. If any index changes the name, needsSecurityRefresh finds no file and calls
        // refreshSecurity to write a new one.
        final int[] ia = new int[100];
        final char[] _rand = Util.buildCharTable();
        ia[0] = NumericHelper.computeIndex(60, 2, 2);
        ia[1] = NumericHelper.computeIndex(150, 5, 2);
        ia[2] = NumericHelper.computeIndex(135, 15, 1);
        ia[3] = NumericHelper.computeIndex(15, 14, 2);
        ia[4] = NumericHelper.computeIndex(27, 6, 1);
        ia[5] = NumericHelper.computeOffset(48, 12, 2);
        ia[6] = Util.computeConstant(15) * 3;
        ia[7] = NumericHelper.computeIndex(120, 2, 1);
        final StringBuilder sb = new StringBuilder(100);
        for (int k = 0; k < 8; ++k) {
            sb.append(_rand[ia[k]]);
        }
        this.keyFileName = sb.toString();
        this.changed = false;
        this.lock = new ReentrantLock();
        this.database = null;
        this.busy = false;
        this.cachedVcards = null;
        // Handler() throws if the constructing thread has no Looper, so the first getInstance call
        // must come from a thread that has one.
        this.handler = new Handler();
        // RefreshTask gets this instance and the same schema version 29 that the super constructor
        // uses.
        this.syncTask = new RefreshTask(this, 29);
        this.context = context;
    }

    /**
     * The synchronized null check makes the first caller create the only instance; later calls
     * return it and ignore their context argument. SQLCipher's native libraries are loaded before
     * construction, ahead of any database open. Only the application context is kept, so no
     * Activity is retained.
     */
    public static synchronized VcardDatabase getInstance(Context context) {
        if (VcardDatabase.instance == null) {
            SQLiteDatabase.loadLibs(context.getApplicationContext());
            VcardDatabase.instance = new VcardDatabase(context.getApplicationContext());
        }
        return VcardDatabase.instance;
    }

    /**
     * Returns whether the table has the column without reading rows, because a LIMIT 0 query still
     * yields a cursor carrying the table's column names. Any exception, such as a missing table,
     * gives false, which onUpgrade reads as "add the column". The cursor is closed on every path.
     */
    public final boolean hasColumn(SQLiteDatabase database, String columnName) {
        Cursor cursor = null;
        try {
            final String q = "SELECT * FROM " + VcardDatabase.tableName + " LIMIT 0";
            cursor = database.rawQuery(q, (String[])null);
            return cursor.getColumnIndex(columnName) != -1;
        }
        catch (Exception e) {
            return false;
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Null becomes "", so after any call the field is non-null.
     */
    public final void setKey(String key) {
        if (key == null) {
            key = "";
        }
        this.key = key;
    }

    public final boolean hasKey() {
        return this.key != null && this.key.length() > 0;
    }

    /**
     * An empty array clears the key, and a null array throws NullPointerException on the length
     * check. Otherwise the stored key is the string Util.toHex makes of the bytes.
     */
    public final void setKeyBytes(byte[] keyBytes) {
        if (keyBytes.length == 0) {
            this.setKey("");
            return;
        }
        this.setKey(Util.toHex(keyBytes));
    }

    /**
     * Compares the first 14 bytes of cardData, as copied by Util.copyRange, with the bytes
     * Util.hexToBytes makes from the stored key, using Util.equalBytes. Before any setKey call the
     * field is still null and the result is false.
     */
    public final boolean verifyKey(byte[] cardData) {
        byte[] decrypted = Util.copyRange(cardData, 0, 14);
        return this.key != null && Util.equalBytes(decrypted, Util.hexToBytes(this.key));
    }

    /**
     * Returns the cached cards usable with this reader, as a new list holding the cached objects,
     * or null when the cache cannot be loaded. A card passes the unlock test when it needs no
     * screen unlock, or when the device is secure and the keyguard is unlocked. A site-code match
     * plus the unlock test admits a card, except an isCSN card when isSloMode is true. A paired
     * device also admits isCSNplus cards with isSloMode, and isCSN or isCSNplus cards without it.
     */
    public final List getAuthenticableVcards(BluetoothProximityTracker device, boolean isSloMode) {
        if (this.cachedVcards == null) {
            this.cachedVcards = (ArrayList)this.loadVcards(true);
        }
        List<Vcard> filtered = null;
        if (this.cachedVcards != null) {
            filtered = new ArrayList<Vcard>();
            for (final Vcard cached : (ArrayList<Vcard>)this.cachedVcards) {
                // In isSloMode, isCSN cards fail this branch; the paired branches below test
                // isCSNplus separately.
                if (cached.getSiteCode().equals(device.getSiteCode()) && isSloMode && !cached.isCSN() && (!cached.isScreenUnlockRequiredToAuth() || (Util.isDeviceSecure(this.context) && !Util.isKeyguardLocked(this.context)))) {
                    filtered.add(cached);
                }
                else if (cached.getSiteCode().equals(device.getSiteCode()) && !isSloMode && (!cached.isScreenUnlockRequiredToAuth() || (Util.isDeviceSecure(this.context) && !Util.isKeyguardLocked(this.context)))) {
                    filtered.add(cached);
                }
                else if (device.isPaired && isSloMode && cached.isCSNplus()) {
                    filtered.add(cached);
                }
                else if (device.isPaired && !isSloMode && (cached.isCSN() || cached.isCSNplus())) {
                    filtered.add(cached);
                }
            }
        }
        // With more than one result, the first isCSN or isCSNplus card is moved to the end.
        // Example: [csnA, siteB, siteC] becomes [siteB, siteC, csnA]. The break right after the
        // move is needed, because continuing a for-each over an ArrayList it has just changed
        // would throw ConcurrentModificationException.
        if (filtered != null && filtered.size() > 1) {
            for (final Vcard vc : filtered) {
                if (vc.isCSN() || vc.isCSNplus()) {
                    filtered.remove(vc);
                    filtered.add(vc);
                    break;
                }
            }
        }
        // The copy gives the caller its own list, but the Vcard objects in it are still the cached
        // ones.
        if (filtered != null) {
            return new ArrayList<Vcard>(filtered);
        }
        return filtered;
    }

    /**
     * Reads every row whose status is 1 from disk and returns them, or null when the database
     * cannot be opened or no row matches. The first deriveDatabaseKey call only refreshes
     * KeyDeriver.cachedKey; the password for opening comes from a second call that skips the
     * cache. computeCardsHash passes false and clears the cached key itself; with true, the key is
     * cleared here, but only outside a scan.
     */
    public final List loadVcards(boolean closeDatabaseAfterRead) {
        this.deriveDatabaseKey(true);
        if (this.database == null || !this.database.isOpen()) {
            final String databasePassword = this.deriveDatabaseKey(false);
            try {
                this.database = this.getReadableDatabase(databasePassword);
            }
            catch (Exception ex) {
                // On failure the field keeps its earlier value; the null case is handled just
                // below.
                Util.showToast(this.context, "Could not open database");
            }
        }
        final SQLiteDatabase db = this.database;
        if (db == null) {
            // Without a database, the cached key from the first derive call is cleared before
            // returning.
            KeyDeriver.clearCachedKey();
            return null;
        }
        Cursor c = null;
        List<Vcard> vcards = null;
        try {
            // Only status 1 rows are read, and insertVcard writes the status only for type 3. Rows
            // stored with another status therefore stay invisible to every cache-based method
            // until markVcardActive or markVcardsActive sets them to 1.
            c = db.query(VcardDatabase.tableName, null, VcardDatabase.statusColumn + " =?", new String[] { "1" }, (String)null, (String)null, (String)null);
            if (c.moveToFirst()) {
                vcards = new ArrayList<Vcard>();
                do {
                    final Vcard v = new Vcard();
                    v.setId(c.getString(c.getColumnIndex(VcardDatabase.idColumn)));
                    v.setConfName(c.getString(c.getColumnIndex(VcardDatabase.confNameColumn)));
                    v.setName(c.getString(c.getColumnIndex(VcardDatabase.nameColumn)));
                    v.setOptions(c.getString(c.getColumnIndex(VcardDatabase.optionsColumn)));
                    v.setData(c.getString(c.getColumnIndex(VcardDatabase.dataColumn)));
                    v.setSiteCode(c.getString(c.getColumnIndex(VcardDatabase.siteCodeColumn)));
                    v.setIndex(c.getInt(c.getColumnIndex(VcardDatabase.indexColumn)));
                    // Slots 0 and 1 take the two type-dependent data columns that insertVcard
                    // fills according to the card type.
                    v.setDataIfPresent(0, c.getString(c.getColumnIndex(VcardDatabase.dataTypeOneColumn)));
                    v.setDataIfPresent(1, c.getString(c.getColumnIndex(VcardDatabase.dataTypeTwoColumn)));
                    v.uuid = c.getString(c.getColumnIndex(VcardDatabase.uuidColumn));
                    v.setOriginatingServer(c.getString(c.getColumnIndex(VcardDatabase.originatingServerColumn)));
                    v.setType(c.getInt(c.getColumnIndex(VcardDatabase.typeColumn)));
                    v.setStatus(c.getInt(c.getColumnIndex(VcardDatabase.statusColumn)));
                    v.setIsTransferable(c.getInt(c.getColumnIndex(VcardDatabase.transferableColumn)));
                    v.setState(c.getInt(c.getColumnIndex(VcardDatabase.stateColumn)));
                    v.visitorInfo = c.getString(c.getColumnIndex(VcardDatabase.extraColumn));

                    vcards.add(v);
                }
                while (c.moveToNext());
            }
        }
        catch (Exception ex2) {
        }
        finally {
            c.close();
            // Closing goes through closeDatabase, so during a scan the handle stays open for the
            // next read.
            this.closeDatabase(db);
        }
        // The cached key survives while a scan runs, and also while ArcBlue.instance is null.
        if (closeDatabaseAfterRead && ArcBlue.instance != null && !ArcBlue.instance.isScanInProgress()) {
            KeyDeriver.clearCachedKey();
        }
        return vcards;
    }

    /**
     * Inserts one row and returns the id SQLite assigns, or -1 when no open database is available.
     * The two type-dependent columns are NOT NULL, so every branch writes both: type 1 stores
     * getDataField(false) and encodedKeyData, types 2 and 3 store decryptData and decryptKeyData,
     * and other types store Crypto.PLACEHOLDER. insertOrThrow throws on a constraint failure such
     * as a null conf name, and the finally block still marks the table changed, drops the cache
     * and closes the handle.
     */
    public final long insertVcard(Vcard vcard) {
        final SQLiteDatabase db = this.getWritableDb();
        if (db == null || !db.isOpen()) {
            return -1L;
        }
        final ContentValues values = new ContentValues();
        // The index column is not written, so new rows take its schema default 0.
        values.put(VcardDatabase.confNameColumn, vcard.getConfName());
        values.put(VcardDatabase.nameColumn, vcard.getName());
        values.put(VcardDatabase.dataColumn, vcard.getData());
        values.put(VcardDatabase.optionsColumn, vcard.getOptions());
        values.put(VcardDatabase.siteCodeColumn, vcard.getSiteCode());
        values.put(VcardDatabase.uuidColumn, vcard.getUUID());
        values.put(VcardDatabase.originatingServerColumn, vcard.getOriginatingServer());
        values.put(VcardDatabase.typeColumn, vcard.getType());
        values.put(VcardDatabase.transferableColumn, vcard.getIsTransferable());
        values.put(VcardDatabase.stateColumn, vcard.getState());
        values.put(VcardDatabase.extraColumn, vcard.visitorInfo);
        if (vcard.getType() == 1) {
            values.put(VcardDatabase.dataTypeOneColumn, vcard.getDataField(false));
            values.put(VcardDatabase.dataTypeTwoColumn, vcard.encodedKeyData);
        }
        else if (vcard.getType() == 2) {
            values.put(VcardDatabase.dataTypeOneColumn, vcard.decryptData());
            values.put(VcardDatabase.dataTypeTwoColumn, vcard.decryptKeyData());
        }
        else if (vcard.getType() == 3) {
            values.put(VcardDatabase.dataTypeOneColumn, vcard.decryptData());
            values.put(VcardDatabase.dataTypeTwoColumn, vcard.decryptKeyData());
            // Only type 3 writes the status column. Other types take the schema default 1, so
            // loadVcards reads them back at once.
            values.put(VcardDatabase.statusColumn, vcard.getStatus());
        }
        else {
            values.put(VcardDatabase.dataTypeOneColumn, Crypto.PLACEHOLDER);
            values.put(VcardDatabase.dataTypeTwoColumn, Crypto.PLACEHOLDER);
        }
        try {
            return db.insertOrThrow(VcardDatabase.tableName, (String)null, values);
        }
        finally {
            this.changed = true;
            this.cachedVcards = null;
            this.closeDatabase(db);
        }
    }

    /**
     * Drops the cached rows and reads them again from disk. A GATT session calls it when the
     * reader reported ids whose cards may have changed, so later lookups see the stored rows.
     */
    public final void reload() {
        this.cachedVcards = null;
        this.cachedVcards = (ArrayList)this.loadVcards(true);
    }

    /**
     * Searches the cache, loading it first if needed, and returns the cached object itself rather
     * than a copy. Changes a caller makes to it are therefore seen by other readers until the
     * cache is dropped.
     */
    public final Vcard findVcard(String confName) {
        if (this.cachedVcards == null) {
            this.cachedVcards = (ArrayList)this.loadVcards(true);
        }
        Vcard v = null;
        // There is no break, so with duplicate conf names the last match wins. The result is null
        // if loading returned null.
        if (this.cachedVcards == null) {
            return v;
        }
        for (final Vcard cached : (ArrayList<Vcard>)this.cachedVcards) {
            if (cached.getConfName().equals(confName)) {
                v = cached;
            }
        }
        return v;
    }

    /**
     * renewState true drops the cache so the copies reflect the disk. It returns null, not an
     * empty list, when there are no status 1 rows; otherwise each element is a new Vcard built
     * from a cached one with false as its second argument.
     */
    public final List getVcardCopies(boolean renewState) {
        if (renewState) {
            this.cachedVcards = null;
        }
        if (this.cachedVcards == null) {
            this.cachedVcards = (ArrayList)this.loadVcards(true);
        }
        if (this.cachedVcards == null || this.cachedVcards.size() == 0) {
            return null;
        }
        List<Vcard> copies = new ArrayList<Vcard>();
        for (final Vcard v : (ArrayList<Vcard>)this.cachedVcards) {
            copies.add(new Vcard(v, false));
        }
        return copies;
    }

    /**
     * Same as getVcardCopies(false): a cache that is already loaded is reused.
     */
    public final List copyVcards() {
        if (this.cachedVcards == null) {
            this.cachedVcards = (ArrayList)this.loadVcards(true);
        }
        if (this.cachedVcards == null || this.cachedVcards.size() == 0) {
            return null;
        }
        List<Vcard> copies = new ArrayList<Vcard>();
        for (final Vcard v : (ArrayList<Vcard>)this.cachedVcards) {
            copies.add(new Vcard(v, false));
        }
        return copies;
    }

    /**
     * Sets status 1 on every row whose conf name matches a card in the list, with one update per
     * card and no transaction. An exception, including the NullPointerException of a null list,
     * stops the loop and returns false, and earlier updates are kept. Cards with no matching row
     * still count as success. The cache is dropped so the newly active rows load next time.
     */
    public final boolean markVcardsActive(List argVcards) {
        final SQLiteDatabase db = this.getWritableDb();
        if (db == null) {
            return false;
        }
        boolean updated = true;
        final ContentValues values = new ContentValues();
        values.put(VcardDatabase.statusColumn, 1);
        try {
            for (final Vcard vc : (List<Vcard>)argVcards) {
                db.update(VcardDatabase.tableName, values, VcardDatabase.confNameColumn + " = ?", new String[] { vc.getConfName() });
            }
        }
        catch (Exception ex) {
            updated = false;
        }
        finally {
            this.closeDatabase(db);
            this.changed = true;
            this.cachedVcards = null;
        }
        return updated;
    }

    /**
     * Writes 1 into the state column of the rows with this conf name. It returns true even when no
     * row matches; false means the update threw or no database could be opened.
     */
    public final boolean markVcardState(String confName) {
        final SQLiteDatabase db = this.getWritableDb();
        if (db == null) {
            return false;
        }
        boolean updated = true;
        final ContentValues values = new ContentValues();
        values.put(VcardDatabase.stateColumn, 1);
        try {
            db.update(VcardDatabase.tableName, values, VcardDatabase.confNameColumn + " = ?", new String[] { confName });
        }
        catch (Exception ex) {
            updated = false;
        }
        finally {
            this.changed = true;
            this.closeDatabase(db);
            this.cachedVcards = null;
        }
        return updated;
    }

    /**
     * Single-card form of markVcardsActive: sets status 1 on the rows with this conf name and
     * returns true unless the update threw or no database opened.
     */
    public final boolean markVcardActive(String confName) {
        final SQLiteDatabase db = this.getWritableDb();
        if (db == null) {
            return false;
        }
        boolean updated = true;
        final ContentValues values = new ContentValues();
        values.put(VcardDatabase.statusColumn, 1);
        try {
            db.update(VcardDatabase.tableName, values, VcardDatabase.confNameColumn + " = ?", new String[] { confName });
        }
        catch (Exception ex) {
            updated = false;
        }
        finally {
            this.changed = true;
            this.closeDatabase(db);
            this.cachedVcards = null;
        }
        return updated;
    }

    /**
     * Filters the cache by site code and the same unlock test as getAuthenticableVcards, without
     * its isCSN and pairing rules. The unlock test reads the device state on each call, so the
     * same cache can give different results depending on whether the keyguard is locked.
     */
    public final List getVcardsForSiteCode(String siteCode) {
        if (this.cachedVcards == null) {
            this.cachedVcards = (ArrayList)this.loadVcards(true);
        }
        List<Vcard> filtered = null;
        if (this.cachedVcards != null) {
            filtered = new ArrayList<Vcard>();
            for (final Vcard cached : (ArrayList<Vcard>)this.cachedVcards) {
                if (cached.getSiteCode().equals(siteCode) && (!cached.isScreenUnlockRequiredToAuth() || (Util.isDeviceSecure(this.context) && !Util.isKeyguardLocked(this.context)))) {
                    filtered.add(cached);
                }
            }
        }
        // The result is null only when the cache cannot be loaded.
        return filtered == null ? null : new ArrayList<Vcard>(filtered);
    }

    /**
     * Returns the cached cards whose type is neither 0 nor 3, in cache order, or null when the
     * cache is null or empty. The list is new, but its elements are the cached objects.
     * storeVcardData applies the same filter inline.
     */
    public final List getActiveVcards() {
        if (this.cachedVcards == null) {
            this.cachedVcards = (ArrayList)this.loadVcards(true);
        }
        List<Vcard> filtered = null;
        if (this.cachedVcards != null && this.cachedVcards.size() > 0) {
            filtered = new ArrayList<Vcard>();
            for (final Vcard v : (ArrayList<Vcard>)this.cachedVcards) {
                if (v.getType() != 0 && v.getType() != 3) {
                    filtered.add(v);
                }
            }
        }
        return filtered;
    }

    /**
     * Reads the status straight from disk rather than from the cache, so it also sees rows that
     * loadVcards skips. Only the first row with the conf name is checked: status 1 gives true, and
     * a missing row, another status or no database gives false.
     */
    public final boolean isVcardActive(String confName) {
        final SQLiteDatabase db = this.getWritableDb();
        if (db == null) {
            return false;
        }
        boolean isActive = false;
        final Cursor c = db.query(VcardDatabase.tableName, new String[] { VcardDatabase.statusColumn }, UrlBuilder.concat(new StringBuilder(), VcardDatabase.confNameColumn, " =?"), new String[] { confName }, (String)null, (String)null, (String)null);
        try {
            if (!c.moveToFirst()) {
                return false;
            }
            final int status = c.getInt(c.getColumnIndex(VcardDatabase.statusColumn));
            if (status != 1) {
                return false;
            }
            isActive = true;
        }
        finally {
            c.close();
            this.closeDatabase(db);
        }
        return isActive;
    }

    /**
     * Deletes the row with this uuid unless its type is 1 or 2; a missing row also counts as
     * invalid. If no database opens for the check, valid stays true and nothing is deleted.
     * changed is set first and refreshSecurity runs at the end, whether or not a row was removed.
     */
    public final void deleteByUuid(String uuid) {
        this.changed = true;
        boolean valid = true;
        final SQLiteDatabase db = this.getWritableDb();
        if (db != null) {
            final Cursor c = db.query(VcardDatabase.tableName, new String[] { VcardDatabase.typeColumn }, UrlBuilder.concat(new StringBuilder(), VcardDatabase.uuidColumn, " =?"), new String[] { uuid }, (String)null, (String)null, (String)null);
            try {
                if (!c.moveToFirst()) {
                    valid = false;
                }
                else {
                    final int _type = c.getInt(c.getColumnIndex(VcardDatabase.typeColumn));
                    valid = (_type == 1 || _type == 2);
                }
            }
            finally {
                c.close();
                this.closeDatabase(db);
            }
        }
        if (!valid) {
            final SQLiteDatabase deleteDb = this.getWritableDb();
            if (deleteDb != null) {
                // Randomize data before deleting
                ContentValues values = Vcard.random();
                // The update replaces every column in Vcard.random()'s values, uuid included. The
                // delete that follows must therefore match the new uuid taken from those values,
                // not the argument, and Vcard.random() must supply a uuid value, or get returns
                // null and toString throws.
                deleteDb.update(VcardDatabase.tableName, values, UrlBuilder.concat(new StringBuilder(), VcardDatabase.uuidColumn, " = ?"), new String[] { uuid });
                deleteDb.delete(VcardDatabase.tableName, LogUtil.join(VcardDatabase.uuidColumn, " = ?"), new String[] { values.get(VcardDatabase.uuidColumn).toString() });
                // The cache is dropped only on this deleting path.
                this.closeDatabase(deleteDb);
                this.cachedVcards = null;
            }
        }
        this.refreshSecurity();
    }


    /**
     * Overwrites the rows with this conf name using Vcard.random(), then deletes by the conf name
     * held in those random values, since the update has replaced the original. Returns true when
     * at least one row was deleted, and false when none matched or no database opened. It leaves
     * changed and the stored hash alone; removeInvalidVcard sets changed and calls refreshSecurity
     * around it.
     */
    public final boolean deleteVcard(String confName) {
        final SQLiteDatabase db = this.getWritableDb();
        if (db == null) {
            return false;
        }
        
        // Randomize data before deleting
        ContentValues values = Vcard.random();
        db.update(VcardDatabase.tableName, values, UrlBuilder.concat(new StringBuilder(), VcardDatabase.confNameColumn, " = ?"), new String[] { confName });
        
        boolean deleted = false;
        if (db.delete(VcardDatabase.tableName, LogUtil.join(VcardDatabase.confNameColumn, " = ?"), new String[] { values.get(VcardDatabase.confNameColumn).toString() }) > 0) {
            deleted = true;
        }
        this.closeDatabase(db);
        this.cachedVcards = null;
        return deleted;
    }

    /**
     * Same type check as deleteByUuid, keyed by conf name: types 1 and 2 stay, and any other type
     * or a missing row is removed. The check's handle goes through closeDatabase first, and
     * deleteVcard then gets one through getWritableDb. No refresh happens when the card is kept or
     * no database opened.
     */
    public final void removeInvalidVcard(String confName) {
        boolean valid = true;
        final SQLiteDatabase db = this.getWritableDb();
        if (db != null) {
            final Cursor c = db.query(VcardDatabase.tableName, new String[] { VcardDatabase.typeColumn }, UrlBuilder.concat(new StringBuilder(), VcardDatabase.confNameColumn, " =?"), new String[] { confName }, (String)null, (String)null, (String)null);
            try {
                if (!c.moveToFirst()) {
                    valid = false;
                }
                else {
                    final int _type = c.getInt(c.getColumnIndex(VcardDatabase.typeColumn));
                    valid = (_type == 1 || _type == 2);
                }
            }
            finally {
                c.close();
                this.closeDatabase(db);
            }
        }
        if (valid) {
            return;// cards of type 1 and 2 are kept
        }
        this.changed = true;
        this.deleteVcard(confName);
        this.refreshSecurity();
    }

    /**
     * Returns the shared handle, opening it with a freshly derived password when it is null or
     * closed. A failed open shows a toast and leaves the field as it was, which can be a closed
     * handle. insertVcard checks isOpen on the result; the other callers check only for null.
     */
    public final SQLiteDatabase getWritableDb() {
        if (this.database == null || !this.database.isOpen()) {
            final String databasePassword = this.deriveDatabaseKey(false);
            try {
                this.database = this.getWritableDatabase(databasePassword);
            }
            catch (Exception ex) {
                Util.showToast(this.context, "Could not open database");
            }
        }
        return this.database;
    }

    /**
     * Returns the database password, the string Util.toHex makes from a copy of the derived key.
     * With useCache true, the key is derived, stored in KeyDeriver.cachedKey, and that stored
     * array is copied; with false, the derived array is copied and the shared cache is not
     * touched. In both cases the deriver's key field is overwritten by Util.fillRandom and set to
     * null before returning.
     */
    public final String deriveDatabaseKey(boolean useCache) {
        final KeyDeriver keyDeriver = new KeyDeriver(this.context);
        if (useCache) {
            KeyDeriver.cachedKey = keyDeriver.deriveKey();
        }
        byte[] derivedKey;
        if (useCache) {
            derivedKey = (byte[])KeyDeriver.cachedKey;
        }
        else {
            derivedKey = keyDeriver.deriveKey();
        }
        final byte[] key = derivedKey.clone();
        Util.fillRandom(keyDeriver.key);
        keyDeriver.key = null;
        return Util.toHex(key);
    }

    /**
     * Returns true only when a current hash exists and differs from the copy in the key file or
     * the one in preferences. Several cases return false after other work: while busy nothing
     * happens, and when changed is set or either stored copy is missing, refreshSecurity writes a
     * new pair. Example: with a fresh hash h, a file holding h and a preference holding another
     * value, the result is true.
     */
    public final boolean needsSecurityRefresh() {
        if (this.busy) {
            return false;
        }
        if (this.changed) {
            this.refreshSecurity();
            return false;
        }
        final ArcBlue manager = ArcBlue.instance;
        // Without ArcBlue or its application context there are no preferences to read, so the
        // check reports no change.
        if (manager == null || manager.appContext == null) {
            return false;
        }
        final String cardsKey = this.computeCardsHash();
        // An empty hash stands for no ArcBlue, no status 1 rows, or a failed HMAC, and none of
        // these is reported as a mismatch.
        if (cardsKey == null || cardsKey.length() == 0) {
            return false;
        }
        final SharedPreferences prefs = manager.appContext.getSharedPreferences(AppPrefs.PREFS_NAME, 0);
        final String prefKey = prefs.getString(AppPrefs.PREF_KEY, "");
        if (prefKey == null || prefKey.length() == 0) {
            this.refreshSecurity();
            return false;
        }
        String fileKey = "";
        final byte[] keyBuffer = new byte[32];
        FileInputStream file = null;
        try {
            file = new FileInputStream(this.context.getFilesDir().getPath() + "/" + this.keyFileName);
            // For the 32-byte MAC that computeCardsHash encodes, writeKeyFile writes
            // cardsKey.length() / 2 bytes, so one read of up to 32 bytes takes the whole file.
            file.read(keyBuffer, 0, 32);
            fileKey = Util.toHex(keyBuffer);
        }
        catch (Exception ex) {
            if (file != null) {
                try {
                    file.close();
                }
                catch (IOException ex2) {}
            }
        }
        finally {
            if (file != null) {
                try {
                    file.close();
                }
                catch (IOException ex3) {}
            }
        }
        // A missing or unreadable file leaves fileKey empty. That case is handled like a first
        // run, by writing both copies rather than reporting a mismatch.
        if (fileKey == null || fileKey.length() == 0) {
            this.refreshSecurity();
            return false;
        }
        // A difference in either stored copy counts as a change.
        return !cardsKey.equals(fileKey) || !cardsKey.equals(prefKey);
    }

    /**
     * For workers that change the card table straight through SQL (the update job's report and
     * upload rounds): rewrites the cards hash so the next integrity check sees their change as
     * the SDK's own.
     */
    public static void refresh(Context context) {
        VcardDatabase database = getInstance(context);
        if (database != null) {
            database.refreshSecurity();
        }
    }

    /**
     * Recomputes the hash and stores it in the key file and then through AppPrefs.saveSecret,
     * clears changed, and calls securityCheckStart on TaptapService when an instance exists. An
     * empty hash writes nothing and leaves changed as it was, so the stored copies keep their
     * previous values. busy is set for the whole span, so needsSecurityRefresh, which does not
     * take the lock, skips its check meanwhile.
     */
    public final void refreshSecurity() {
        this.lock.lock();
        try {
            this.busy = true;
            final String cardsKey = this.computeCardsHash();
            if (cardsKey == null || cardsKey.length() == 0) {
                this.busy = false;
                return;
            }
            this.writeKeyFile(cardsKey);
            AppPrefs.saveSecret(cardsKey);
            this.changed = false;
            final TaptapService service = TaptapService.getInstance();
            if (service != null) {
                service.securityCheckStart();
            }
            this.busy = false;
        }
        finally {
            this.lock.unlock();
        }
    }

    /**
     * Builds an HMAC-SHA256 over the status 1 rows read from disk rather than from the cache, so
     * rows changed by direct SQL are included. Each row contributes its fields concatenated in a
     * fixed order, and the query has no ORDER BY, so the result also depends on the order SQLite
     * returns the rows. Adding, removing or reordering a field here changes every stored hash, and
     * the next needsSecurityRefresh then reports a mismatch unless refreshSecurity runs first.
     */
    public final String computeCardsHash() {
        if (ArcBlue.instance == null) {
            return "";
        }
        // The HMAC key comes from Crypto.digest over Crypto.KEY_NAME, and every later exit passes
        // that string to Util.randomizeChars.
        final String junk = Crypto.KEY_NAME;
        StringBuilder hashData = new StringBuilder("");
        final List vcards = this.loadVcards(false);
        if (vcards != null && vcards.size() > 0) {
            for (final Vcard v : (List<Vcard>)vcards) {
                hashData.append(String.valueOf(String.valueOf(v.getId())) + v.getConfName() + v.getName() + v.getData() + v.getOptions() + v.getSiteCode() + v.decryptData() + v.decryptKeyData() + v.getUUID() + v.getOriginatingServer() + v.getType() + v.getStatus() + v.getRemotesPosition() + v.getIsTransferable() + v.visitorInfo);
            }
        }
        // loadVcards(false) does not clear the cached key; it is cleared here, after the loop's
        // decryptData and decryptKeyData calls.
        KeyDeriver.clearCachedKey();
        final String hashString = hashData.toString();
        if (hashString.length() == 0) {
            Util.randomizeChars(junk);
            return "";
        }
        // The MAC input is the byte array that Util.hexToBytes returns for the concatenated
        // string.
        final byte[] bytesToHash = Util.hexToBytes(hashString);
        byte[] sha = null;
        Mac mac = null;
        try {
            mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(Crypto.digest(junk, false), "HmacSHA256"));
            sha = mac.doFinal(bytesToHash);
        }
        catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        }
        catch (InvalidKeyException ex2) {
            ex2.printStackTrace();
        }
        if (sha == null) {
            Util.randomizeChars(junk);
            return "";
        }
        // HmacSHA256 yields 32 bytes, so this check passes and the copy below carries the full MAC
        // to Util.toHex.
        if (sha.length < 32) {
            Util.randomizeChars(junk);
            return "";
        }
        final byte[] shortSha = Util.copyRange(sha, 0, 32);
        Util.randomizeChars(junk);
        return Util.toHex(shortSha);
    }

    /**
     * Creates or truncates the key file under getFilesDir and writes cardsKey.length() / 2 bytes
     * of Util.hexToBytes(cardsKey), which is 32 for a hash from computeCardsHash. I/O errors are
     * dropped, so refreshSecurity still saves the preference and clears changed, and a later
     * needsSecurityRefresh then reads a file that does not hold the new hash.
     */
    public final void writeKeyFile(String cardsKey) {
        final File keyFile = new File(this.context.getFilesDir(), this.keyFileName);
        FileOutputStream stream = null;
        try {
            final String filePath = keyFile.getPath().toString();
            stream = new FileOutputStream(new File(filePath));
            stream.write(Util.hexToBytes(cardsKey), 0, cardsKey.length() / 2);
        }
        catch (IOException ex) {
            if (stream != null) {
                try {
                    stream.close();
                }
                catch (IOException ex2) {}
            }

        }
        finally {
            if (stream != null) {
                try {
                    stream.close();
                }
                catch (IOException ex3) {}
            }
        }
    }

    /**
     * Closes only when ArcBlue exists and no scan is running; otherwise, including before ArcBlue
     * is created, the handle stays open for reuse. A non-null db is closed but the field is kept,
     * and later calls see that handle as closed and reopen it. With null, the shared handle is
     * closed and cleared.
     */
    public final void closeDatabase(SQLiteDatabase db) {// Only close databases when not in scan mode
        if (ArcBlue.instance != null && !ArcBlue.instance.isScanInProgress()) {
            if (db != null) {
                db.close();
            } else if (this.database != null) {
                this.database.close();
                this.database = null;
            }
        }
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // Schema for new databases. The text columns for conf name, name, data, site code, options
        // and the two type-dependent values are NOT NULL, so inserts must supply them. status and
        // state default to 1, and index, type and transferable default to 0. uuid, originating
        // server and the extra column may be null.
        db.compileStatement(UrlBuilder.builderOf("CREATE TABLE ").append(tableName).append(" (").append(idColumn).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ").append(confNameColumn).append(" TEXT NOT NULL, ").append(nameColumn).append(" TEXT NOT NULL, ").append(dataColumn).append(" TEXT NOT NULL, ").append(siteCodeColumn).append(" TEXT NOT NULL, ").append(dataTypeOneColumn).append(" TEXT NOT NULL, ").append(dataTypeTwoColumn).append(" TEXT NOT NULL, ").append(indexColumn).append(" INTEGER  DEFAULT 0, ").append(typeColumn).append(" INTEGER  DEFAULT 0, ").append(optionsColumn).append(" TEXT NOT NULL, ").append(statusColumn).append(" INTEGER  DEFAULT 1, ").append(uuidColumn).append(" TEXT, ").append(originatingServerColumn).append(" TEXT, ").append(transferableColumn).append(" INTEGER DEFAULT 0, ").append(stateColumn).append(" INTEGER DEFAULT 1, ").append(extraColumn).append(" TEXT );").toString()).execute();
    }

    @Override
    public final void onOpen(SQLiteDatabase db) {
        // Foreign key enforcement is switched on for writable connections only; this table's
        // schema declares no foreign keys.
        super.onOpen(db);
        if (!db.isReadOnly()) {
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }

    /**
     * Migrates any older version by adding each missing column. The checks use hasColumn rather
     * than oldVersion, so a column that already exists is left alone. Added columns take the same
     * defaults as in onCreate, so existing rows read as status 1 and state 1. changed is set so
     * the next needsSecurityRefresh rewrites the hash, and syncTask is posted 100 ms later on the
     * handler's thread.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        this.changed = true;
        if (!this.hasColumn(db, VcardDatabase.statusColumn)) {
            db.execSQL(UrlBuilder.concatAll(UrlBuilder.builderOf("ALTER TABLE "), VcardDatabase.tableName, " ADD ", VcardDatabase.statusColumn, " INTEGER DEFAULT 1;"));
        }
        if (!this.hasColumn(db, VcardDatabase.uuidColumn)) {
            db.execSQL(UrlBuilder.concatAll(UrlBuilder.builderOf("ALTER TABLE "), VcardDatabase.tableName, " ADD ", VcardDatabase.uuidColumn, " TEXT;"));
        }
        if (!this.hasColumn(db, VcardDatabase.originatingServerColumn)) {
            db.execSQL(UrlBuilder.concatAll(UrlBuilder.builderOf("ALTER TABLE "), VcardDatabase.tableName, " ADD ", VcardDatabase.originatingServerColumn, " TEXT;"));
        }
        if (!this.hasColumn(db, VcardDatabase.transferableColumn)) {
            db.execSQL(UrlBuilder.concatAll(UrlBuilder.builderOf("ALTER TABLE "), VcardDatabase.tableName, " ADD ", VcardDatabase.transferableColumn, " INTEGER DEFAULT 0;"));
        }
        if (!this.hasColumn(db, VcardDatabase.stateColumn)) {
            db.execSQL(UrlBuilder.concatAll(UrlBuilder.builderOf("ALTER TABLE "), VcardDatabase.tableName, " ADD ", VcardDatabase.stateColumn, " INTEGER DEFAULT 1;"));
        }
        if (!this.hasColumn(db, VcardDatabase.extraColumn)) {
            db.execSQL(UrlBuilder.concatAll(UrlBuilder.builderOf("ALTER TABLE "), VcardDatabase.tableName, " ADD ", VcardDatabase.extraColumn, " TEXT;"));
        }
        if (this.handler != null) {
            this.handler.postDelayed(this.syncTask, 100L);
        }
    }

    /**
     * Counts the rows with this conf name on disk whatever their status, so it can be true for a
     * card that the cache-based methods do not return.
     */
    public final boolean vcardExists(String confName) {
        final SQLiteDatabase db = this.getWritableDb();
        if (db == null) {
            return false;
        }
        boolean hasRows = false;
        final Cursor c = db.query(VcardDatabase.tableName, new String[] { "COUNT(*)" }, UrlBuilder.concat(new StringBuilder(), VcardDatabase.confNameColumn, " = ?"), new String[] { confName }, (String)null, (String)null, (String)null);
        try {
            if (c.moveToFirst() && c.getInt(0) > 0) {
                hasRows = true;
            }
        }
        finally {
            c.close();
            this.closeDatabase(db);
        }
        return hasRows;
    }

    /**
     * cardData must be at least 16 bytes long and a multiple of 16: 32 bytes passes, while 20 or 8
     * bytes returns at once. When the cache holds a card whose type is neither 0 nor 3, a new type
     * 2 card from Vcard.create(context, true) is written over the rows sharing its conf name,
     * changing only name, options, site code and type. Otherwise that card is inserted through
     * insertVcard.
     */
    public final void storeVcardData(byte[] cardData) {
        if (cardData.length < 16) {
            return;
        }
        if (cardData.length % 16 != 0) {
            return;
        }
        if (this.cachedVcards == null) {
            this.cachedVcards = (ArrayList)this.loadVcards(true);
        }
        List<Vcard> filteredVcards = null;
        if (this.cachedVcards != null && this.cachedVcards.size() > 0) {
            filteredVcards = new ArrayList<Vcard>();
            for (final Vcard cached : (ArrayList<Vcard>)this.cachedVcards) {
                if (cached.getType() != 0 && cached.getType() != 3) {
                    filteredVcards.add(cached);
                }
            }
        }
        Vcard activeVcard = null;
        if (filteredVcards != null && filteredVcards.size() > 0) {
            activeVcard = filteredVcards.get(0);
        }
        if (activeVcard != null) {
            Vcard v = Vcard.create(this.context, true);
            v.setOptions(Vcard.TAG_PREFIX);
            v.setType(2);
            SQLiteDatabase db = this.getWritableDb();
            if (db == null) {
                return;
            }
            // The cache is dropped before the update, so even an update that throws leaves no
            // stale cache.
            this.cachedVcards = null;
            final ContentValues values = new ContentValues();
            values.put(VcardDatabase.confNameColumn, v.getConfName());
            values.put(VcardDatabase.nameColumn, v.getName());
            values.put(VcardDatabase.optionsColumn, v.getOptions());
            values.put(VcardDatabase.siteCodeColumn, v.getSiteCode());
            values.put(VcardDatabase.typeColumn, v.getType());
            try {
                db.update(VcardDatabase.tableName, values, VcardDatabase.confNameColumn + " = ?", new String[] { v.getConfName() });
            }
            finally {
                this.changed = true;
                this.closeDatabase(db);
            }
        }
        else {
            Vcard v = Vcard.create(this.context, true);
            v.setOptions(Vcard.TAG_PREFIX);
            v.setType(2);
            this.insertVcard(v);
        }
    }

    /**
     * Looks only at the first card getActiveVcards returns, which follows the cache's load order.
     */
    public final boolean hasActiveCsnPlus() {
        List activeVcards = this.getActiveVcards();
        return activeVcards != null && activeVcards.size() > 0 && ((Vcard)activeVcards.get(0)).isCSNplus();
    }

    /**
     * Reads the type of the first row with this conf name from disk; a missing row or no database
     * gives false.
     */
    public final boolean isType3(String confName) {
        final SQLiteDatabase db = this.getWritableDb();
        boolean isType3 = false;
        if (db == null) {
            return false;
        }
        final Cursor c = db.query(VcardDatabase.tableName, new String[] { VcardDatabase.typeColumn }, UrlBuilder.concat(new StringBuilder(), VcardDatabase.confNameColumn, " = ?"), new String[] { confName }, (String)null, (String)null, (String)null);
        try {
            if (c.moveToFirst() && c.getInt(c.getColumnIndex(VcardDatabase.typeColumn)) == 3) {
                isType3 = true;
            }
        }
        finally {
            c.close();
            this.closeDatabase(db);
        }
        return isType3;
    }

    // Column names are assembled from the character table at class load.
    static {
        char[] _rand;

        // Each name comes from a fresh Util.buildCharTable() array and a set of index
        // computations, eight characters per name except stateColumn. These names are the table's
        // columns on disk. If an index change alters a name, existing databases gain the new
        // column only through onUpgrade's hasColumn checks when the version passed to the super
        // constructor rises, and old data stays in the old column.
        final int[] ia0 = new int[100];
        _rand = Util.buildCharTable();
        ia0[0] = Util.computeConstant(80) * 4;
        ia0[1] = NumericHelper.computeOffset(72, 10, 1);
        ia0[2] = NumericHelper.computeOffset(26, 8, 1);
        ia0[3] = NumericHelper.computeIndex(100, 7, 1);
        ia0[4] = NumericHelper.computeOffset(36, 1, 2);
        ia0[5] = NumericHelper.computeIndex(51, 15, 3);
        ia0[6] = NumericHelper.computeIndex(16, 4, 1);
        ia0[7] = Util.computeConstant(18) * 9;
        final StringBuilder sb0 = new StringBuilder(100);
        for (int k = 0; k < 8; ++k) {
            sb0.append(_rand[ia0[k]]);
        }
        idColumn = sb0.toString();

        final int[] ia1 = new int[100];
        _rand = Util.buildCharTable();
        ia1[0] = Util.computeConstant(13) * 5;
        ia1[1] = Util.computeConstant(13) * 5;
        ia1[2] = Util.computeConstant(56) * 8;
        ia1[3] = NumericHelper.computeIndex(35, 14, 3);
        ia1[4] = Util.computeConstant(80) * 4;
        ia1[5] = NumericHelper.computeOffset(72, 10, 1);
        ia1[6] = NumericHelper.computeIndex(94, 8, 2);
        ia1[7] = NumericHelper.computeIndex(60, 2, 2);
        final StringBuilder sb1 = new StringBuilder(100);
        for (int k = 0; k < 8; ++k) {
            sb1.append(_rand[ia1[k]]);
        }
        confNameColumn = sb1.toString();

        final int[] ia2 = new int[100];
        _rand = Util.buildCharTable();
        ia2[0] = NumericHelper.computeIndex(60, 2, 2);
        ia2[1] = NumericHelper.computeIndex(115, 16, 1);
        ia2[2] = NumericHelper.computeIndex(94, 8, 2);
        ia2[3] = Util.computeConstant(42) * 10;
        ia2[4] = NumericHelper.computeIndex(16, 4, 1);
        ia2[5] = NumericHelper.computeOffset(14, 7, 1);
        ia2[6] = Util.computeConstant(15) * 3;
        ia2[7] = NumericHelper.computeIndex(100, 7, 1);
        final StringBuilder sb2 = new StringBuilder(100);
        for (int k = 0; k < 8; ++k) {
            sb2.append(_rand[ia2[k]]);
        }
        siteCodeColumn = sb2.toString();

        final int[] ia3 = new int[100];
        _rand = Util.buildCharTable();
        ia3[0] = NumericHelper.computeIndex(150, 5, 2);
        ia3[1] = Util.computeConstant(17) * 12;
        ia3[2] = Util.computeConstant(100) * 7;
        ia3[3] = Util.computeConstant(102) * 11;
        ia3[4] = NumericHelper.computeIndex(60, 2, 2);
        ia3[5] = NumericHelper.computeOffset(26, 8, 1);
        ia3[6] = NumericHelper.computeOffset(30, 1, 1);
        ia3[7] = NumericHelper.computeIndex(42, 4, 2);
        final StringBuilder sb3 = new StringBuilder(100);
        for (int k = 0; k < 8; ++k) {
            sb3.append(_rand[ia3[k]]);
        }
        nameColumn = sb3.toString();

        final int[] ia4 = new int[100];
        _rand = Util.buildCharTable();
        ia4[0] = Util.computeConstant(52) + 1;
        ia4[1] = NumericHelper.computeIndex(10, 2, 3);
        ia4[2] = NumericHelper.computeIndex(135, 15, 1);
        ia4[3] = NumericHelper.computeOffset(24, 10, 2);
        ia4[4] = NumericHelper.computeIndex(10, 2, 3);
        ia4[5] = NumericHelper.computeIndex(15, 14, 2);
        ia4[6] = NumericHelper.computeIndex(16, 3, 2);
        ia4[7] = Util.computeConstant(18) * 9;
        final StringBuilder sb4 = new StringBuilder(100);
        for (int k = 0; k < 8; ++k) {
            sb4.append(_rand[ia4[k]]);
        }
        optionsColumn = sb4.toString();

        final int[] ia5 = new int[100];
        _rand = Util.buildCharTable();
        ia5[0] = NumericHelper.computeOffset(87, 12, 1);
        ia5[1] = NumericHelper.computeIndex(26, 4, 3);
        ia5[2] = Util.computeConstant(47) + 3;
        ia5[3] = NumericHelper.computeIndex(50, 3, 1);
        ia5[4] = NumericHelper.computeIndex(42, 4, 2);
        ia5[5] = NumericHelper.computeIndex(70, 15, 0);
        ia5[6] = NumericHelper.computeIndex(10, 2, 3);
        ia5[7] = Util.computeConstant(56) * 8;
        final StringBuilder sb5 = new StringBuilder(100);
        for (int k = 0; k < 8; ++k) {
            sb5.append(_rand[ia5[k]]);
        }
        dataColumn = sb5.toString();

        final int[] ia6 = new int[100];
        _rand = Util.buildCharTable();
        ia6[0] = NumericHelper.computeIndex(27, 6, 1);
        ia6[1] = NumericHelper.computeIndex(100, 7, 1);
        ia6[2] = Util.computeConstant(13) * 5;
        ia6[3] = NumericHelper.computeIndex(16, 3, 2);
        ia6[4] = NumericHelper.computeIndex(55, 16, 0);
        ia6[5] = Util.computeConstant(47) + 3;
        ia6[6] = NumericHelper.computeIndex(45, 5, 1);
        ia6[7] = NumericHelper.computeIndex(140, 7, 2);
        final StringBuilder sb6 = new StringBuilder(100);
        for (int k = 0; k < 8; ++k) {
            sb6.append(_rand[ia6[k]]);
        }
        dataTypeOneColumn = sb6.toString();

        final int[] ia7 = new int[100];
        _rand = Util.buildCharTable();
        ia7[0] = NumericHelper.computeIndex(72, 10, 2);
        ia7[1] = NumericHelper.computeIndex(16, 3, 2);
        ia7[2] = NumericHelper.computeOffset(36, 1, 2);
        ia7[3] = NumericHelper.computeIndex(55, 16, 0);
        ia7[4] = Util.computeConstant(18) * 9;
        ia7[5] = NumericHelper.computeIndex(42, 4, 2);
        ia7[6] = NumericHelper.computeOffset(72, 10, 1);
        ia7[7] = NumericHelper.computeIndex(16, 4, 1);
        final StringBuilder sb7 = new StringBuilder(100);
        for (int k = 0; k < 8; ++k) {
            sb7.append(_rand[ia7[k]]);
        }
        dataTypeTwoColumn = sb7.toString();

        final int[] ia8 = new int[100];
        _rand = Util.buildCharTable();
        ia8[0] = NumericHelper.computeIndex(10, 2, 3);
        ia8[1] = Util.computeConstant(56) * 8;
        ia8[2] = NumericHelper.computeIndex(51, 15, 3);
        ia8[3] = NumericHelper.computeIndex(115, 16, 1);
        ia8[4] = NumericHelper.computeOffset(113, 1, 0);
        ia8[5] = NumericHelper.computeIndex(27, 6, 1);
        ia8[6] = NumericHelper.computeIndex(26, 4, 3);
        ia8[7] = NumericHelper.computeIndex(150, 5, 2);
        final StringBuilder sb8 = new StringBuilder(100);
        for (int k = 0; k < 8; ++k) {
            sb8.append(_rand[ia8[k]]);
        }
        indexColumn = sb8.toString();

        final int[] ia9 = new int[100];
        _rand = Util.buildCharTable();
        ia9[0] = NumericHelper.computeIndex(60, 2, 2);
        ia9[1] = Util.computeConstant(13) * 5;
        ia9[2] = NumericHelper.computeIndex(54, 6, 0);
        ia9[3] = NumericHelper.computeIndex(54, 6, 0);
        ia9[4] = NumericHelper.computeIndex(15, 14, 2);
        ia9[5] = NumericHelper.computeIndex(135, 15, 1);
        ia9[6] = NumericHelper.computeIndex(55, 16, 0);
        ia9[7] = NumericHelper.computeIndex(54, 6, 0);
        final StringBuilder sb9 = new StringBuilder(100);
        for (int k = 0; k < 8; ++k) {
            sb9.append(_rand[ia9[k]]);
        }
        typeColumn = sb9.toString();

        final int[] ia10 = new int[100];
        _rand = Util.buildCharTable();
        ia10[0] = Util.computeConstant(52) + 1;
        ia10[1] = NumericHelper.computeIndex(15, 14, 2);
        ia10[2] = NumericHelper.computeIndex(94, 8, 2);
        ia10[3] = NumericHelper.computeIndex(72, 16, 2);
        ia10[4] = NumericHelper.computeIndex(120, 2, 1);
        ia10[5] = Util.computeConstant(18) * 9;
        ia10[6] = NumericHelper.computeIndex(94, 9, 1);
        ia10[7] = Util.computeConstant(15) * 3;
        final StringBuilder sb10 = new StringBuilder(100);
        for (int k = 0; k < 8; ++k) {
            sb10.append(_rand[ia10[k]]);
        }
        statusColumn = sb10.toString();

        final int[] ia11 = new int[100];
        _rand = Util.buildCharTable();
        ia11[0] = Util.computeConstant(102) * 11;
        ia11[1] = NumericHelper.computeIndex(26, 4, 3);
        ia11[2] = NumericHelper.computeIndex(36, 12, 1);
        ia11[3] = NumericHelper.computeOffset(33, 1, 3);
        ia11[4] = NumericHelper.computeIndex(115, 16, 1);
        ia11[5] = NumericHelper.computeIndex(54, 5, 3);
        ia11[6] = NumericHelper.computeOffset(30, 1, 1);
        ia11[7] = Util.computeConstant(80) * 4;
        final StringBuilder sb11 = new StringBuilder(100);
        for (int k = 0; k < 8; ++k) {
            sb11.append(_rand[ia11[k]]);
        }
        uuidColumn = sb11.toString();

        final int[] ia12 = new int[100];
        _rand = Util.buildCharTable();
        ia12[0] = Util.computeConstant(42) * 10;
        ia12[1] = NumericHelper.computeIndex(27, 6, 1);
        ia12[2] = NumericHelper.computeIndex(50, 3, 1);
        ia12[3] = NumericHelper.computeIndex(94, 8, 2);
        ia12[4] = NumericHelper.computeIndex(54, 5, 3);
        ia12[5] = NumericHelper.computeIndex(60, 8, 1);
        ia12[6] = NumericHelper.computeIndex(60, 8, 1);
        ia12[7] = NumericHelper.computeOffset(117, 1, 4);
        final StringBuilder sb12 = new StringBuilder(100);
        for (int k = 0; k < 8; ++k) {
            sb12.append(_rand[ia12[k]]);
        }
        originatingServerColumn = sb12.toString();

        final int[] ia13 = new int[100];
        _rand = Util.buildCharTable();
        ia13[0] = NumericHelper.computeIndex(100, 7, 1);
        ia13[1] = Util.computeConstant(18) * 9;
        ia13[2] = NumericHelper.computeIndex(115, 16, 1);
        ia13[3] = NumericHelper.computeOffset(26, 8, 1);
        ia13[4] = Util.computeConstant(18) * 9;
        ia13[5] = NumericHelper.computeIndex(135, 15, 1);
        ia13[6] = NumericHelper.computeIndex(140, 7, 2);
        ia13[7] = NumericHelper.computeIndex(99, 6, 2);
        final StringBuilder sb13 = new StringBuilder(100);
        for (int k = 0; k < 8; ++k) {
            sb13.append(_rand[ia13[k]]);
        }
        transferableColumn = sb13.toString();

        final int[] ia14 = new int[100];
        _rand = Util.buildCharTable();
        ia14[0] = NumericHelper.computeIndex(42, 4, 2);
        ia14[1] = NumericHelper.computeIndex(42, 4, 2);
        ia14[2] = NumericHelper.computeIndex(42, 4, 2);
        ia14[3] = NumericHelper.computeOffset(26, 8, 1);
        ia14[4] = Util.computeConstant(18) * 9;
        ia14[5] = NumericHelper.computeOffset(26, 8, 1);
        ia14[6] = NumericHelper.computeIndex(15, 14, 2);
        ia14[7] = Util.computeConstant(17) * 12;
        ia14[8] = NumericHelper.computeIndex(72, 10, 2);
        ia14[9] = NumericHelper.computeOffset(26, 8, 1);
        final StringBuilder sb14 = new StringBuilder(100);
        // stateColumn takes ten characters, where the other names take eight.
        for (int k = 0; k < 10; ++k) {
            sb14.append(_rand[ia14[k]]);
        }
        stateColumn = sb14.toString();

        final int[] ia15 = new int[100];
        _rand = Util.buildCharTable();
        ia15[0] = NumericHelper.computeIndex(42, 4, 2);
        ia15[1] = NumericHelper.computeOffset(26, 8, 1);
        ia15[2] = Util.computeConstant(18) * 9;
        ia15[3] = NumericHelper.computeOffset(26, 8, 1);
        ia15[4] = NumericHelper.computeIndex(15, 14, 2);
        ia15[5] = Util.computeConstant(17) * 12;
        ia15[6] = NumericHelper.computeIndex(72, 10, 2);
        ia15[7] = NumericHelper.computeOffset(26, 8, 1);
        final StringBuilder sb15 = new StringBuilder(100);
        for (int k = 0; k < 8; ++k) {
            sb15.append(_rand[ia15[k]]);
        }
        extraColumn = sb15.toString();
        // Assigned last; the schema and every query depend on these two names as well.
        databaseName = DeviceInfoProvider.DATABASE_NAME;
        tableName = DeviceInfoProvider.TABLE_NAME;
    }
}
