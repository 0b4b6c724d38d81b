/*
 * Builds a plain-text report of build and OS properties under a banner, one labelled value per
 * line. The app's version name and code are added only when a Context is given. A separate helper
 * formats the time since boot as hours and minutes.
 */
package com.oblevex.justinmobile.obscured;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;

import format.BuildFormatter;
import strings.StringAppender;
import text.StringBuilderHelper;
import util.StringFormatter;

public class DeviceInfo {
    public static String getDeviceInfo(Context context) {
        StringBuilder builder = StringBuilderHelper.createBanner("_______  Device information  ", " ______________");
        // Without a Context the APP VERSION line is left out, since getAppVersion needs the
        // Context for its package lookup.
        if (context != null) {
            builder.append("\nAPP VERSION        :").append(getAppVersion(context));
        }
        builder.append("\nID                 :").append(Build.ID).append("\nBRAND              :")
                .append(Build.BRAND).append("\nMODEL              :").append(Build.MODEL).append("\nRELEASE            :").append(Build.VERSION.RELEASE)
                .append("\nSDK                :").append(Build.VERSION.SDK_INT)
                .append("\nOS VERSION         :").append(System.getProperty("os.version")).append("(");
        // Each helper gets the builder, a value and label strings, and appending continues on the
        // same builder afterward.
        StringAppender.appendValue(builder, Build.VERSION.INCREMENTAL, ")", "\nBOARD              :");
        builder.append(Build.BOARD).append("\nPRODUCT            :").append(Build.PRODUCT)
                .append("\nDEVICE             :").append(Build.DEVICE)
                .append("\nFINGERPRINT        :").append(Build.FINGERPRINT)
                .append("\nHOST               :").append(Build.HOST)
                .append("\nTAGS               :").append(Build.TAGS)
                .append("\nTYPE               :").append(Build.TYPE)
                .append("\nTIME               :").append(Build.TIME)
                .append("\nDISPLAY            :");
        BuildFormatter.appendWithSdk(builder,
                Build.DISPLAY, "\nSDK_INT            :", Build.VERSION.SDK_INT, "\nMANUFACTURER       :");
        builder.append(Build.MANUFACTURER)
                .append("\nBOOTLOADER         :").append(Build.BOOTLOADER)
                .append("\nCPU_ABI            :").append(Build.CPU_ABI)
                .append("\nCPU_ABI2           :").append(Build.CPU_ABI2)
                .append("\nHARDWARE           :");
        StringFormatter.appendOrDefault(builder,
                Build.HARDWARE, "\nUNKNOWN            :", "unknown", "\nCODENAME           :");
        return builder.append(Build.VERSION.CODENAME)
                .append("\nSERIAL             :").
                append(Build.SERIAL).toString();

    }

    @Deprecated
    public static String getDeviceInfo() {
        // Passing null drops the app version line from the report.
        return getDeviceInfo(null);
    }

    public static String getAppVersion(Context context) {
        String versionCode;
        String versionName;
        PackageInfo packageInfo = null;
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        // A failed lookup is ignored and leaves packageInfo null, which the branch below turns
        // into "null (null)".
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (Exception ignored) {
        }

        if (packageInfo != null) {
            versionName = packageInfo.versionName;
            versionCode = Integer.toString(packageInfo.versionCode);
        } else {
            versionName = "null";
            versionCode = versionName;
        }
        // For version name 2.1 and code 37 this gives "2.1 (37)".
        return String.format("%s (%s)", versionName, versionCode);
    }

    public static String getUptime() {
        // Whole seconds since boot, counting sleep. For 3725 seconds, hours is 1 and minutes is 62
        // % 60 = 2, returned as "1:2" with no zero padding.
        long seconds = SystemClock.elapsedRealtime() / 1000;
        return (((int) (seconds / 3600)) + ":") + ((Object) Integer.valueOf((int) ((seconds / 60) % 60)));
    }
}
