/*
 * In task 0 the checks are chained. The root, permission and emulator checks run only when the
 * signature check's last byte differs from the average, and each runs only if the previous one
 * found nothing. A check that fires shuts down TaptapService, kills the process and sets code 51,
 * 56, 53 or 54. If execution continues, that code goes to SharedUtils.postDelayedInt. A code of -1
 * records nothing.
 */
package com.evrivo.developmentkit;

import android.content.Context;
import android.os.Build;

import callbacks.ArcBlueCallbacks;
import app.utils.SharedUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Task 0 runs integrity checks (check byte, root and emulator detection) and
 * shuts the service down when one triggers; the other task reports a service
 * start error to the registered listeners.
 *
 */
public final class TamperCheckTask implements Runnable {
   public final int task;
   public final Context context;

   public TamperCheckTask(Context context, int task) {

      this.task = task;
      this.context = context;
   }

   public final void run() {
      switch(this.task) {
         case 0:
            Context context = this.context;
            
            // Check 1: compare the last byte of the check data with the checksum of its first 15 bytes
            byte[] checkData = SecurityChecks.computeSignatureCheck(context);
            byte checksum = Util.averageByte(Util.copyRange(checkData, 0, 15));
            byte expected = checkData[15];
            boolean confirmed = true;
            int code;
            // A match is what triggers. Any mismatch among the five rechecks yields -1, and the
            // remaining checks are skipped.
            if (checksum == expected) {
               // Repeat the check five times before acting on it
               for(int attempt = 0; attempt < 5; ++attempt) {
                  byte[] recheck = SecurityChecks.computeSignatureCheck(context);
                  if (Util.averageByte(Util.copyRange(recheck, 0, 15)) != recheck[15]) {
                     confirmed = false;
                     break;
                  }
               }
               
               if (confirmed) {
                  // persistSecret runs before shutdown, while the process is still alive.
                  ArcBlue.persistSecret(context);
                  TaptapService.shutdown();
                  android.os.Process.killProcess(android.os.Process.myPid());
                  // The code is set after killProcess, so it is used only if execution continues.
                  code = 51;
               } else {
                  code = -1;
               }
            } else {
               // Check 2: device is rooted (test-keys, su binary)
               boolean rooted = false;
               if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
                  rooted = true;
               } else {
                  // Check common su paths
                  String[] suPaths = new String[]{"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su"};

                  for(String path : suPaths) {
                     if ((new File(path)).exists()) {
                        rooted = true;
                        break;
                     }
                  }

                  if (!rooted) {
                     // Check: su binary found by which
                     Process process = null;
                     BufferedReader reader = null;

                     try {
                        process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
                        reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                        // Any output line from which counts as su being present. Errors count as
                        // not rooted.
                        rooted = reader.readLine() != null;
                     } catch (Throwable e) {
                        rooted = false;
                     } finally {
                        if (process != null) {
                           process.destroy();
                        }

                        if (reader != null) {
                           try {
                              reader.close();
                           } catch (IOException ignored) {
                           }
                        }

                     }
                  }
               }

               if (rooted) {
                  TaptapService.shutdown();
                  android.os.Process.killProcess(android.os.Process.myPid());
                  code = 56;
               } else if (!SecurityChecks.permissionsUnmodified(context)) {
                  // Check 3: a failed check counts only if five retries fail as well
                  for(int attempt = 0; attempt < 5; ++attempt) {
                     if (SecurityChecks.permissionsUnmodified(context)) {
                        confirmed = false;
                        break;
                     }
                  }

                  if (confirmed) {
                     TaptapService.shutdown();
                     android.os.Process.killProcess(android.os.Process.myPid());
                     code = 53;
                  } else {
                     code = -1;
                  }
               } else {
                  // Check 4: running on an emulator (goldfish, SDK builds, Genymotion)
                  boolean emulator = false;
                  try {
                     // && binds tighter than ||, so the brand and device must both start with
                     // generic. An exception from getSystemProperty counts as no emulator.
                     if (SecurityChecks.getSystemProperty("ro.hardware").contains("goldfish") || SecurityChecks.getSystemProperty("ro.product.model").equals("sdk") || Build.FINGERPRINT.startsWith("unknown") || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for x86") || Build.MANUFACTURER.contains("Genymotion") || Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic") || "google_sdk".equals(Build.PRODUCT)) {
                        emulator = true;
                     }
                  } catch (Exception e) {
                     emulator = false;
                  }
                  if (emulator) {
                     TaptapService.shutdown();
                     android.os.Process.killProcess(android.os.Process.myPid());
                     code = 54;
                  } else {
                     code = -1;
                  }
               }
            }

            if (code != -1) {
               try {
                  SharedUtils.postDelayedInt(this.context, code);
               } catch (Exception ignored) {
               } finally {
                  // This runs in finally, so checked is cleared even when posting the code throws.
                  SecurityChecks.checked = false;
               }
            }
            return;
         default:
            // Any task value other than 0 lands here, and each registered listener gets
            // OnServiceStartError. A null list is skipped.
            if (ArcBlueCallbacks.vcardDownloadListeners != null) {
               ArrayList listeners = ArcBlueCallbacks.vcardDownloadListeners;

               Iterator iterator = listeners.iterator();

               while(iterator.hasNext()) {
                  OnVcardOnlineEvent event = (OnVcardOnlineEvent)iterator.next();
                  event.OnServiceStartError(this.context);
               }
            }
      }

   }
}
