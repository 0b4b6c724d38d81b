/*
 * The lock is kept in the static RequestBuilder.wakeLock so it persists between broadcasts. Each
 * action is handled only when the WAKE_LOCK permission check returns 0, which is
 * PERMISSION_GRANTED.
 */
package com.evrivo.developmentkit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import requests.RequestBuilder;

/**
 * Holds a partial wake lock while the screen is off and releases it
 * when the screen turns back on.
 *
 */
public final class ScreenStateReceiver extends BroadcastReceiver {

   @Override
   public final void onReceive(Context context, Intent intent) {
      if (intent.getAction().equals("android.intent.action.SCREEN_OFF")) {
         // A new lock is made only when none is held, so repeated SCREEN_OFF events do not stack
         // locks.
         if (context.checkCallingOrSelfPermission("android.permission.WAKE_LOCK") == 0 && (RequestBuilder.wakeLock == null || !RequestBuilder.wakeLock.isHeld())) {
            // Level 1 is PowerManager.PARTIAL_WAKE_LOCK. Acquiring with no timeout holds the lock
            // until release.
            RequestBuilder.wakeLock = ((PowerManager)context.getSystemService("power")).newWakeLock(1, "com.stid:MUALRfVtWy7avvhfWmQt");
            RequestBuilder.wakeLock.acquire();
         }
      } else if (intent.getAction().equals("android.intent.action.SCREEN_ON") && context.checkCallingOrSelfPermission("android.permission.WAKE_LOCK") == 0) {
         // release throws when no lock exists or it is not held, and that exception is swallowed.
         try {
            RequestBuilder.wakeLock.release();
            RequestBuilder.wakeLock.isHeld();
         } catch (Exception e) {
            return;
         }
      }

   }
}
