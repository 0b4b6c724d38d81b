/*
 * Stand-in for SQLCipher for Android's net.sqlcipher.database.SQLiteDatabase
 * (net.zetetic:android-database-sqlcipher). The real class runs SQLite with page encryption in a
 * native library (libsqlcipher.so) that cannot load on the host JVM. This one hands every call on
 * to android.database.sqlite (Robolectric's SQLite), so the rows are stored unencrypted; the
 * password is checked by SQLiteOpenHelper. It holds only the members that the SDK calls.
 */
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class SQLiteDatabase {

    /**
     * The plain SQLite database that every call is handed on to.
     */
    private final android.database.sqlite.SQLiteDatabase database;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * SQLCipher loads its native libraries here before the first open. Plain SQLite is part of
     * the platform, so there is nothing to load.
     */
    public static synchronized void loadLibs(Context context) {
    }

    /**
     * The plain database behind this one; SQLiteOpenHelper uses it to reuse one wrapper.
     */
    final android.database.sqlite.SQLiteDatabase unwrap() {
        return this.database;
    }

    public boolean isOpen() {
        return this.database.isOpen();
    }

    public boolean isReadOnly() {
        return this.database.isReadOnly();
    }

    public void close() {
        this.database.close();
    }

    public void execSQL(String sql) {
        this.database.execSQL(sql);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return this.database.rawQuery(sql, selectionArgs);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy) {
        return this.database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public Cursor query(boolean distinct, String table, String[] columns, String selection,
            String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        return this.database.query(distinct, table, columns, selection, selectionArgs, groupBy, having,
                orderBy, limit);
    }

    public long insertOrThrow(String table, String nullColumnHack, ContentValues values) {
        return this.database.insertOrThrow(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return this.database.update(table, values, whereClause, whereArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return this.database.delete(table, whereClause, whereArgs);
    }

    public SQLiteStatement compileStatement(String sql) {
        return new SQLiteStatement(this.database.compileStatement(sql));
    }

    /**
     * SQLCipher's factory for custom cursors. The SDK passes none, and the plain database makes
     * its own cursors, so a factory given here is not used.
     */
    public interface CursorFactory {
    }
}
