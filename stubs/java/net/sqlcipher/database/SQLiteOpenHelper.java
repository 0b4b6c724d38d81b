/*
 * Stand-in for SQLCipher for Android's net.sqlcipher.database.SQLiteOpenHelper
 * (net.zetetic:android-database-sqlcipher). The real helper opens an encrypted database through a
 * native library that cannot load on the host JVM; this one opens a plain database through
 * android.database.sqlite.SQLiteOpenHelper (Robolectric) and hands the create/upgrade/open
 * callbacks on to the subclass. The data is not encrypted, but the password is still kept: a
 * SHA-256 of the password the file was created with is stored beside it, and opening the file
 * with another password fails as SQLCipher fails on a wrong key.
 */
package net.sqlcipher.database;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class SQLiteOpenHelper {

    /**
     * Suffix of the file beside the database that holds the hash of its password.
     */
    private static final String KEY_SUFFIX = "-cipherkey";

    private final Context context;
    private final String name;
    private final Delegate delegate;

    /**
     * The wrapper last handed out, reused while it stands for the same plain database.
     */
    private SQLiteDatabase wrapper;

    public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        this.context = context;
        this.name = name;
        this.delegate = new Delegate(context, name, version);
    }

    public synchronized SQLiteDatabase getWritableDatabase(String password) {
        final boolean created = this.checkPassword(password);
        final SQLiteDatabase db = this.wrap(this.delegate.getWritableDatabase());
        this.keepPassword(password, created);
        return db;
    }

    public synchronized SQLiteDatabase getReadableDatabase(String password) {
        final boolean created = this.checkPassword(password);
        final SQLiteDatabase db = this.wrap(this.delegate.getReadableDatabase());
        this.keepPassword(password, created);
        return db;
    }

    public void onOpen(SQLiteDatabase db) {
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    private SQLiteDatabase wrap(android.database.sqlite.SQLiteDatabase db) {
        if (this.wrapper == null || this.wrapper.unwrap() != db) {
            this.wrapper = new SQLiteDatabase(db);
        }
        return this.wrapper;
    }

    /**
     * Fails when the database file exists and was keyed with another password. Returns whether
     * the file is about to be created (or has no stored key yet), so the password gets recorded.
     */
    private boolean checkPassword(String password) {
        final File keyFile = this.keyFile();
        if (keyFile == null) {
            return false;
        }
        final File dbFile = this.context.getDatabasePath(this.name);
        if (!dbFile.exists() || !keyFile.exists()) {
            return true;
        }
        final String stored = readKey(keyFile);
        if (stored != null && !stored.equals(hash(password))) {
            // SQLCipher reads a wrongly keyed file as garbage and reports this message.
            throw new SQLiteException("file is not a database");
        }
        return false;
    }

    private void keepPassword(String password, boolean created) {
        final File keyFile = this.keyFile();
        if (!created || keyFile == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(keyFile)) {
            out.write(hash(password).getBytes(StandardCharsets.US_ASCII));
        }
        catch (IOException e) {
            throw new SQLiteException("could not store the database key", e);
        }
    }

    /**
     * An in-memory database (no name) has no file, so there is no key to keep.
     */
    private File keyFile() {
        if (this.name == null) {
            return null;
        }
        return new File(this.context.getDatabasePath(this.name).getPath() + KEY_SUFFIX);
    }

    private static String readKey(File keyFile) {
        try (FileInputStream in = new FileInputStream(keyFile)) {
            return new String(in.readAllBytes(), StandardCharsets.US_ASCII);
        }
        catch (IOException e) {
            return null;
        }
    }

    private static String hash(String password) {
        try {
            final byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((password == null ? "" : password).getBytes(StandardCharsets.UTF_8));
            final StringBuilder sb = new StringBuilder(digest.length * 2);
            for (final byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        }
        catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The platform helper that opens the plain database and calls back into this one with the
     * stand-in wrapper.
     */
    private final class Delegate extends android.database.sqlite.SQLiteOpenHelper {

        Delegate(Context context, String name, int version) {
            super(context, name, null, version);
        }

        @Override
        public void onCreate(android.database.sqlite.SQLiteDatabase db) {
            SQLiteOpenHelper.this.onCreate(SQLiteOpenHelper.this.wrap(db));
        }

        @Override
        public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
            SQLiteOpenHelper.this.onUpgrade(SQLiteOpenHelper.this.wrap(db), oldVersion, newVersion);
        }

        @Override
        public void onOpen(android.database.sqlite.SQLiteDatabase db) {
            SQLiteOpenHelper.this.onOpen(SQLiteOpenHelper.this.wrap(db));
        }
    }
}
