/*
 * Runs one of three actions on TaptapService, chosen by action. Action 0 vibrates with 80 if
 * VIBRATE is granted, and action 2 resets mode and scanActive. Any other value stops sensing
 * unless ArcBlue reports a scan in progress.
 */
package com.evrivo.developmentkit;

import android.content.Context;

public final class TaskRunnable implements Runnable {
   public final int action;
   public final TaptapService service;

   public TaskRunnable(TaptapService service, int action) {
      this.action = action;
      this.service = service;
   }

   public final void run() {
      switch(this.action) {
      case 0:
         Context context = this.service.service;
         if (context.checkCallingOrSelfPermission("android.permission.VIBRATE") == 0) {
            BluetoothSupport.vibrate(context, 80);
         }
         break;
      // default is placed before case 2, but case 2 still matches by value. The break keeps
      // default from falling through into it.
      default:
         if (this.service.arcBlue == null || !this.service.arcBlue.isScanInProgress()) {
            this.service.stopSensing();
         }
         break;
      case 2:
         this.service.mode = 0;
         this.service.scanActive = false;
      }

   }
}
