/*
 * Returns the subscription id of the given TelephonyManager from a method kept from being inlined.
 */
package app.telephony;

import android.telephony.TelephonyManager;

import androidx.annotation.DoNotInline;

public abstract class SubscriptionIdHelper {
   @DoNotInline
   public static int getSubscriptionId(TelephonyManager telephonyManager) {
      return telephonyManager.getSubscriptionId();
   }
}
