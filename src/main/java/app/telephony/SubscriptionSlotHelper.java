/*
 * Maps a subscription id to its SIM slot index through the static SubscriptionManager lookup.
 */
package app.telephony;

import android.telephony.SubscriptionManager;

import androidx.annotation.DoNotInline;

public abstract class SubscriptionSlotHelper {
   @DoNotInline
   public static int getSlotIndex(int subscriptionId) {
      return SubscriptionManager.getSlotIndex(subscriptionId);
   }
}
