/*
 * Reads and writes app settings kept in shared preferences: terms-of-service acceptance, a
 * first-run flag, an analytics switch, a local-time choice and a registration id tied to the
 * package version code. Most accessors go through SharedPrefs, while the local-time flag is read
 * and written directly through the default SharedPreferences. resetPreferences clears the stored
 * values but keeps terms acceptance. getRegistrationId returns an id only when the version code
 * recorded by storeRegistrationId matches the running package.
 */
package com.oblevex.justinmobile.obscured;

import android.content.Context;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.google.common.base.Optional;

import java.util.TimeZone;

/**
 * Utility class for managing application preferences.
 */
public class AppPreferences {

    public static Logger log = LoggerFactory.getLogger(AppPreferences.class);

    public static final String SIM_SERIAL_NUMBER_KEY = "SIM_SERIAL_NUMBER";
    public static final String PHONE_VERIFIED_KEY = "PHONE_VERIFIED";
    public static final String TOS_ACCEPTED_KEY = "pref_tos_accepted";
    public static final String ANALYTICS_ENABLED_KEY = "pref_analytics_enabled";
    public static final String LOCAL_TIMES_KEY = "pref_local_times";

    /**
     * Returns the device default zone only when local times are enabled and that default is
     * non-null. Otherwise it returns the shared fallback zone, so a fresh install with the flag
     * never set gets the fallback.
     */
    public static TimeZone getTimeZone(Context context) {
        TimeZone tz = TimeZone.getDefault();
        return (! usesLocalTimes(context) || null == tz) ?
            com.oblevex.commons.TimeZones.FALLBACK :
            tz;
    }

    /**
     * commit() writes synchronously on the calling thread, unlike apply(), so the value is on disk
     * when this returns.
     */
    public static void setLocalTimes(Context context, boolean localTimes) {
        PreferenceManager.getDefaultSharedPreferences(context)
            .edit()
            .putBoolean(LOCAL_TIMES_KEY, localTimes)
            .commit();
    }

    public static boolean isTosAccepted(Context context) {
        return SharedPrefs.getBoolean(context, TOS_ACCEPTED_KEY, false);
    }

    public static boolean usesLocalTimes(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(LOCAL_TIMES_KEY, false);
    }

    public static void acceptTos(Context context) {
        SharedPrefs.putBoolean(context, TOS_ACCEPTED_KEY, true);
    }

    /**
     * A lookup failure for the app's own package becomes an unchecked RuntimeException, so
     * getRegistrationId and storeRegistrationId have no checked exception to handle.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0)
                    .versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Defaults to true, so a first run is reported until setFirstRun stores false.
     */
    public static boolean isFirstRun(Context context) {
        return SharedPrefs.getBoolean(context, "is_first_run", true);
    }

    /**
     * Acceptance is read before clearing because clearPreferences wipes it. It is written back
     * only if it was true, so a reset never asks the user to accept the terms again.
     */
    public static void resetPreferences(Context context) {
        boolean isAccepted = isTosAccepted(context);

        clearPreferences(context);
        if (isAccepted) {
            acceptTos(context);
        }
    }

    public static void setFirstRun(Context context, boolean isFirstRun) {
        SharedPrefs.putBoolean(context, "is_first_run", isFirstRun);
    }

    public static Optional<String> getRegistrationId(Context context) {
        // The empty-string default means a missing id and a stored empty id both lead to absent.
        String registrationId = SharedPrefs.getString(context, "registration_id", "");

        if (registrationId.isEmpty()) {
            log.info("Registration not found.");
            return Optional.absent();
        }

        // A registration id stored by another app version is not returned.
        int savedVersion = SharedPrefs.getInt(context, "appVersion", Integer.MIN_VALUE);
        // A missing saved version falls back to Integer.MIN_VALUE, which no Android version code
        // equals, so the stored id is treated as stale.
        int currentVersion = getVersionCode(context);
        if (savedVersion != currentVersion) {
            log.info("App version changed.");
            return Optional.absent();
        }

        return Optional.of(registrationId);
    }

    public static void storeRegistrationId(Context context, String regId) {
        // The id is stored together with the current version code so getRegistrationId can later
        // tell whether the app was updated in between.
        int appVersion = getVersionCode(context);
        log.debug("Saving regId on app version " + appVersion);
        SharedPrefs.putString(context, "registration_id", regId);
        SharedPrefs.putInt(context, "appVersion", appVersion);
    }

    public static boolean isAnalyticsEnabled(Context context) {
        // Analytics counts as enabled unless false has been stored explicitly.
        return SharedPrefs.getBoolean(context, ANALYTICS_ENABLED_KEY, true);
    }

    public static void clearPreferences(Context context) {
        SharedPrefs.clear(context);
    }

}
