package data;

import android.content.Context;

import crypto.CmacSigner;

/**
 * The framework's local store: the internal preferences (with the installation GUID the client
 * key derives from) and its database.
 */
public final class DatabaseSql {
    public static final String PREFS_NAME = "TRFrameworkInternalPrefs";
    public static final String DATABASE_NAME = "TRFramework.db";

    private DatabaseSql() {
    }

    /**
     * Deletes the local store of the authorized app, so the next init starts from scratch with a
     * new installation GUID. The session only marks the framework type being reset. Without an
     * authorized app there is nothing stored to delete.
     */
    public static void resetFramework(CmacSigner session) {
        Context context = signing.CmacSigner.authorizedContext();
        if (context == null) {
            return;
        }
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().clear().commit();
        context.deleteDatabase(DATABASE_NAME);
    }

    /** A builder starting with text; null starts empty. */
    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text == null ? "" : text);
    }
}
