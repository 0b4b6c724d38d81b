package com.oblevex.justinmobile.obscured;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Utility methods for SharedPreferences.
 */
@SuppressLint("CommitPrefEdits")
public class SharedPrefs {
    public static Logger log = LoggerFactory.getLogger(SharedPrefs.class);

    /**
     * This is resolved once, when the class loads. A null value makes every write fall back to
     * commit().
     */
    public static final Method applyMethod = findApplyMethod();

    /**
     * Reflection keeps this code working on platforms where Editor has no apply() method.
     */
    private static Method findApplyMethod() {
        try {
            return SharedPreferences.Editor.class.getMethod("apply");
        } catch (NoSuchMethodException unused) {
            // fall through
        }
        // couldn't find it
        log.warn("Failed to retrieve Editor.apply(); probably doesn't " +
                "exist on this phone's OS.  Using Editor.commit() instead.");
        return null;
    }

    /**
     * Returns whether the key exists in the preferences.
     *
     * @param c the context
     * @param keyResId the string resource id of the preference name to check
     *
     * @return true if the key exists
     */
    public static boolean contains(Context c, int keyResId) {
        return contains(c, c.getString(keyResId));
    }

    /**
     * Returns whether the key exists in the preferences.
     *
     * @param c the context
     * @param key the name of the preference to check
     *
     * @return true if the key exists
     */
    public static boolean contains(Context c, String key) {
        // Every helper here uses the default shared preferences file for the context.
        SharedPreferences prefs
                = PreferenceManager.getDefaultSharedPreferences(c);
        return prefs.contains(key);
    }

    /**
     * Removes the key if it exists in the preferences.
     *
     * @param c the context
     * @param keyResId the string resource id of the preference name to remove
     */
    public static void remove(Context c, int keyResId) {
        remove(c, c.getString(keyResId));
    }

    /**
     * Removes the key if it exists in the preferences.
     *
     * @param c the context
     * @param key the name of the preference to remove
     */
    public static void remove(Context c, String key) {
        // This delegates to removeAll with a single key. Removing a key that is absent has no
        // effect.
        removeAll(c, key);
    }

    /**
     * Removes the keys if they exist in the preferences.
     *
     * @param c the context
     * @param keys the names of the preferences to remove
     */
    public static void removeAll(Context c, String... keys) {
        SharedPreferences prefs
                = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : keys) {
            editor.remove(key);
        }
        applyOrCommit(editor);
    }

    /**
     * Removes all preferences.
     *
     * @param c the context
     */
    public static void clear(Context c) {
        SharedPreferences prefs
            = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = prefs.edit();
        // Unlike the other writers, this always calls commit() and never tries apply().
        editor.clear().commit();
    }

    /**
     * Stores a preference.
     *
     * @param c the context
     * @param keyResId the string resource id of the preference name to modify
     * @param value the new value for the preference
     */
    public static void putBoolean(Context c, int keyResId, boolean value) {
        putBoolean(c, c.getString(keyResId), value);
    }

    /**
     * Stores a preference.
     *
     * @param c the context
     * @param key the name of the preference to modify
     * @param value the new value for the preference
     */
    public static void putBoolean(Context c, String key, boolean value) {
        SharedPreferences prefs
                = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = prefs.edit();
        // All the put helpers follow the same steps: edit, put, then applyOrCommit. Each call
        // writes on its own, with no batching.
        editor.putBoolean(key, value);
        applyOrCommit(editor);
    }

    /**
     * Stores a preference.
     *
     * @param c the context
     * @param keyResId the string resource id of the preference name to modify
     * @param value the new value for the preference
     */
    public static void putFloat(Context c, int keyResId, float value) {
        putFloat(c, c.getString(keyResId), value);
    }

    /**
     * Stores a preference.
     *
     * @param c the context
     * @param key the name of the preference to modify
     * @param value the new value for the preference
     */
    public static void putFloat(Context c, String key, float value) {
        SharedPreferences prefs
                = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat(key, value);
        applyOrCommit(editor);
    }

    /**
     * Stores a preference.
     *
     * @param c the context
     * @param keyResId the string resource id of the preference name to modify
     * @param value the new value for the preference
     */
    public static void putInt(Context c, int keyResId, int value) {
        putInt(c, c.getString(keyResId), value);
    }

    /**
     * Stores a preference.
     *
     * @param c the context
     * @param key the name of the preference to modify
     * @param value the new value for the preference
     */
    public static void putInt(Context c, String key, int value) {
        SharedPreferences prefs
                = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        applyOrCommit(editor);
    }

    /**
     * Stores a preference.
     *
     * @param c the context
     * @param keyResId the string resource id of the preference name to modify
     * @param value the new value for the preference
     */
    public static void putLong(Context c, int keyResId, long value) {
        putLong(c, c.getString(keyResId), value);
    }

    /**
     * Stores a preference.
     *
     * @param c the context
     * @param key the name of the preference to modify
     * @param value the new value for the preference
     */
    public static void putLong(Context c, String key, long value) {
        SharedPreferences prefs
                = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        applyOrCommit(editor);
    }

    /**
     * Stores a preference.
     *
     * @param c the context
     * @param keyResId the string resource id of the preference name to modify
     * @param value the new value for the preference
     */
    public static void putString(Context c, int keyResId, String value) {
        putString(c, c.getString(keyResId), value);
    }

    /**
     * Stores a preference.
     *
     * @param c the context
     * @param key the name of the preference to modify
     * @param value the new value for the preference
     */
    public static void putString(Context c, String key, String value) {
        SharedPreferences prefs
            = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = prefs.edit();
        // The value passed in is stored as given, whether it is null or not.
        editor.putString(key, value);
        applyOrCommit(editor);
    }

    /**
     * Returns the value associated with the given key, or {@code defaultValue}
     * if no mapping of the desired type exists for the given key.
     *
     * @param c the context
     * @param keyResId the string resource id of the preference name to read
     * @param defaultValue the default value
     *
     * @return the stored key value or {@code defaultValue}
     */
    public static boolean getBoolean(Context c, int keyResId, boolean defaultValue) {
        return getBoolean(c, c.getString(keyResId), defaultValue);
    }

    /**
     * Returns the value associated with the given key, or {@code defaultValue}
     * if no mapping of the desired type exists for the given key.
     *
     * @param c the context
     * @param key the name of the preference to read
     * @param defaultValue the default value
     *
     * @return the stored key value or {@code defaultValue}
     */
    public static boolean getBoolean(Context c, String key, boolean defaultValue) {
        SharedPreferences prefs
                = PreferenceManager.getDefaultSharedPreferences(c);
        // If the key holds a value of another type, the platform throws a ClassCastException
        // instead of returning the default.
        return prefs.getBoolean(key, defaultValue);
    }

    /**
     * Returns the value associated with the given key, or {@code defaultValue}
     * if no mapping of the desired type exists for the given key.
     *
     * @param c the context
     * @param keyResId the string resource id of the preference name to read
     * @param defaultValue the default value
     *
     * @return the stored key value or {@code defaultValue}
     */
    public static float getFloat(Context c, int keyResId, float defaultValue) {
        return getFloat(c, c.getString(keyResId), defaultValue);
    }

    /**
     * Returns the value associated with the given key, or {@code defaultValue}
     * if no mapping of the desired type exists for the given key.
     *
     * @param c the context
     * @param key the name of the preference to read
     * @param defaultValue the default value
     *
     * @return the stored key value or {@code defaultValue}
     */
    public static float getFloat(Context c, String key, float defaultValue) {
        SharedPreferences prefs
                = PreferenceManager.getDefaultSharedPreferences(c);
        return prefs.getFloat(key, defaultValue);
    }

    /**
     * Returns the value associated with the given key, or {@code defaultValue}
     * if no mapping of the desired type exists for the given key.
     *
     * @param c the context
     * @param keyResId the string resource id of the preference name to read
     * @param defaultValue the default value
     *
     * @return the stored key value or {@code defaultValue}
     */
    public static int getInt(Context c, int keyResId, int defaultValue) {
        return getInt(c, c.getString(keyResId), defaultValue);
    }

    /**
     * Returns the value associated with the given key, or {@code defaultValue}
     * if no mapping of the desired type exists for the given key.
     *
     * @param c the context
     * @param key the name of the preference to read
     * @param defaultValue the default value
     *
     * @return the stored key value or {@code defaultValue}
     */
    public static int getInt(Context c, String key, int defaultValue) {
        SharedPreferences prefs
                = PreferenceManager.getDefaultSharedPreferences(c);
        return prefs.getInt(key, defaultValue);
    }

    /**
     * Returns the value associated with the given key, or {@code defaultValue}
     * if no mapping of the desired type exists for the given key.
     *
     * @param c the context
     * @param keyResId the string resource id of the preference name to read
     * @param defaultValue the default value
     *
     * @return the stored key value or {@code defaultValue}
     */
    public static long getLong(Context c, int keyResId, long defaultValue) {
        return getLong(c, c.getString(keyResId), defaultValue);
    }

    /**
     * Returns the value associated with the given key, or {@code defaultValue}
     * if no mapping of the desired type exists for the given key.
     *
     * @param c the context
     * @param key the name of the preference to read
     * @param defaultValue the default value
     *
     * @return the stored key value or {@code defaultValue}
     */
    public static long getLong(Context c, String key, long defaultValue) {
        SharedPreferences prefs
                = PreferenceManager.getDefaultSharedPreferences(c);
        return prefs.getLong(key, defaultValue);
    }

    /**
     * Returns the value associated with the given key, or {@code defaultValue}
     * if no mapping of the desired type exists for the given key.
     *
     * @param c the context
     * @param keyResId the string resource id of the preference name to read
     * @param defaultValue the default value
     *
     * @return the stored key value or {@code defaultValue}
     */
    public static String getString(Context c, int keyResId, String defaultValue) {
        return getString(c, c.getString(keyResId), defaultValue);
    }

    /**
     * Returns the value associated with the given key, or {@code defaultValue}
     * if no mapping of the desired type exists for the given key.
     *
     * @param c the context
     * @param key the name of the preference to read
     * @param defaultValue the default value
     *
     * @return the stored key value or {@code defaultValue}
     */
    public static String getString(Context c, String key, String defaultValue) {
        SharedPreferences prefs
            = PreferenceManager.getDefaultSharedPreferences(c);
        return prefs.getString(key, defaultValue);
    }

    /**
     * The caller owns the returned editor and must apply or commit it, because nothing is saved
     * otherwise.
     */
    public static SharedPreferences.Editor edit(final Context c) {
        SharedPreferences prefs
                = PreferenceManager.getDefaultSharedPreferences(c);
        return prefs.edit();
    }

    /**
     * apply() writes asynchronously and returns at once. commit() writes synchronously and is used
     * only when apply() is missing or its invocation throws.
     */
    public static void applyOrCommit(final SharedPreferences.Editor editor) {
        if(applyMethod != null) {
            try {
                applyMethod.invoke(editor);
                // success
                return;

            } catch (InvocationTargetException e) {
                log.warn("Failed while using Editor.apply().  Using Editor.commit() instead.", e);
            } catch (IllegalAccessException e) {
                log.warn("Failed while using Editor.apply().  Using Editor.commit() instead.", e);
            }
        }
        // This is reached only when apply() is missing or failed, so the editor is never written
        // twice.
        editor.commit();
    }
}
