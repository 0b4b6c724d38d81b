/*
 * Holds two Handler and HandlerRetryTask pairs for an ArcBlue instance, and scheduleRefresh uses
 * only the timeout pair. Both Handlers are built with the no-argument constructor, which binds
 * them to the creating thread's Looper, so the object must be constructed on a thread that has
 * one.
 */
package com.evrivo.developmentkit;

import android.content.Context;
import android.os.Handler;

import java.security.SecureRandom;
import java.util.Random;

public final class ReconnectScheduler {
   public volatile boolean isActive = false;
   public Context context;
   public ArcBlue arcBlue;
   public volatile Handler timeoutHandler = new Handler();
   public volatile HandlerRetryTask timeoutTask = new HandlerRetryTask(this, 0);
   public volatile Handler retryHandler = new Handler();
   public volatile HandlerRetryTask retryTask = new HandlerRetryTask(this, 1);

   public ReconnectScheduler(ArcBlue arcBlue, Context context) {
      this.arcBlue = arcBlue;
      this.context = context;
   }

   public final void scheduleRefresh() {
      Random random = new SecureRandom();
      if (this.timeoutHandler != null && this.timeoutTask != null) {
         try {
            // Any pending run is cancelled first, so repeated calls leave at most one timeout task
            // queued.
            this.timeoutHandler.removeCallbacks(this.timeoutTask);
         } catch (Exception ignored) {
         }

         // Random delay between 180 and 420 seconds
         this.timeoutHandler.postDelayed(this.timeoutTask, (long)(180000 + random.nextInt(240000)));
      }

   }
}
