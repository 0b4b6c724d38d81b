/*
 * Reads the device IMEI through a TelephonyManager. The caller must hold READ_PHONE_STATE, and the
 * result may be null.
 */
package app.telephony;

import android.annotation.SuppressLint;
import android.telephony.TelephonyManager;

import androidx.annotation.DoNotInline;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresPermission;

public abstract class ImeiHelper {
   /**
    * Lint's missing-permission check is suppressed here, so the permission duty falls on callers.
    */
   @SuppressLint("MissingPermission")
   @DoNotInline
   @Nullable
   @RequiresPermission("android.permission.READ_PHONE_STATE")
   public static String getImei(TelephonyManager tm) {
      return tm.getImei();
   }
}
