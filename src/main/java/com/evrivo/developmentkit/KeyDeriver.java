/*
 * Derives a 16-byte key. deriveKey returns the static cachedKey when one is set. Otherwise it ends
 * the process on a rooted device, starts three worker threads and waits on a latch of four. It
 * then scatters bytes from the workers' arrays and from keySource.derivedKey into a 32-byte
 * buffer, at positions ByteMath computes from offsetB to offsetF. keySource, the offset fields and
 * the fourth countDown are never set in this class, so they must be filled before await returns.
 */
package com.evrivo.developmentkit;

import android.content.Context;
import android.os.Build;

import app.utils.SharedUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.CountDownLatch;

import javax.security.auth.x500.X500Principal;

public final class KeyDeriver {
   /**
    * This field is static and shared by all instances. deriveKey only reads it; it never stores
    * its own result here.
    */
   public static volatile byte[] cachedKey = null;
   /**
    * This is a scratch buffer: deriveKey writes 16 scattered slots and returns only indices 0 to
    * 15.
    */
   public byte[] key = new byte[32];
   public Context context;
   public CountDownLatch workerLatch;
   public KeyLoaderTask keySource;
   public int offsetB;
   public int offsetC;
   public int offsetD;
   public int offsetE;
   public int offsetF;

   static {
      new X500Principal("CN=Android Debug,O=Android,C=US");
   }

   public KeyDeriver(Context context) {
      this.context = context;
   }

   /**
    * The method synchronizes on the class so two clears cannot interleave. Because deriveKey hands
    * out this same array, any caller still holding it sees random bytes after the clear.
    */
   public static synchronized void clearCachedKey() {
      if (cachedKey == null) {
         return;
      }

      Util.fillRandom(cachedKey);
      cachedKey = null;
   }

   /**
    * Key resolution strategy:
    * 1. Return a zeroed key without a context
    * 2. Return the cached key if available
    * 3. Kill the process on a rooted device
    * 4. Combine the bytes produced by the worker threads
    *
    * @return 16-byte derived key
    */
   public final byte[] deriveKey() {
      if (context == null) {
         return new byte[16];
      }

      if (cachedKey != null) {
         return cachedKey;
      }
      
      // Kill the process if running on a rooted device
      boolean rooted = false;
      // Three signs count as rooted: test-keys in the build tags, a su binary or Superuser.apk at
      // a known path, or output from which su.
      if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
         rooted = true;
      } else {
         String[] suPaths = new String[] {
            "/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", 
            "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", 
            "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su"
         };
         for (String path : suPaths) {
            if (new File(path).exists()) {
               rooted = true;
               break;
            }
         }
         if (!rooted) {
            rooted = checkSuViaWhich();
         }
      }
      if (rooted) {
         // Code 56 is passed to SharedUtils.postDelayedInt before the service is shut down and the
         // process is killed.
         SharedUtils.postDelayedInt(context, 56);
         TaptapService.shutdown();
         android.os.Process.killProcess(android.os.Process.myPid());
      }
      
      // Only three threads are started below, so await returns only after one more countDown made
      // elsewhere.
      workerLatch = new CountDownLatch(4);
      
      // Launch the worker threads and wait until the latch is released
      ByteMath mathThread0 = new ByteMath(0);
      ByteMath mathThread1 = new ByteMath(1);
      KeyLoaderTask loaderThread1 = new KeyLoaderTask(0);
      

      // The context and back-reference are set before start, so each thread sees them when it
      // runs.
      mathThread0.context = context;
      mathThread0.controller = this;
      new Thread(mathThread0).start();
      
      mathThread1.context = context;
      mathThread1.controller = this;
      new Thread(mathThread1).start();
      
      loaderThread1.context = context;
      loaderThread1.result = this;
      new Thread(loaderThread1).start();

      try {
         workerLatch.await();
      } catch (InterruptedException e) {
         // On interrupt the stack trace is printed and assembly goes ahead without further
         // waiting.
         e.printStackTrace();
      }
      
      // Combine results from all workers into final key using computed indices
      
      this.key[ByteMath.mixByte(offsetC)] = mathThread0.result[ByteMath.mixByte(offsetD)];
      this.key[ByteMath.combine(offsetB, offsetC, offsetD)] = mathThread0.result[ByteMath.seriesByte(offsetE) + 1];
      this.key[ByteMath.combine(offsetB, offsetC, offsetD) + ByteMath.combine(offsetE, offsetF, offsetD)] = mathThread0.result[ByteMath.seriesValue(offsetB) - 3];
      this.key[ByteMath.scaleFloat(offsetC) * 2] = mathThread0.result[ByteMath.seriesByte(offsetB) + 5];

      
      this.key[(ByteMath.scaleFloat(offsetC) * 2) + ByteMath.seriesByte(offsetB)] = mathThread1.result[ByteMath.mixByte(offsetD)];
      this.key[ByteMath.seriesByte(offsetB)] = mathThread1.result[ByteMath.seriesByte(offsetF) + 1];
      this.key[ByteMath.combine(offsetB, offsetC, offsetD) + ByteMath.seriesByte(offsetE)] = mathThread1.result[ByteMath.seriesValue(offsetB) - 3];
      this.key[ByteMath.scaleFloat(offsetC) + 3] = mathThread1.result[ByteMath.scaleFloat(offsetE)];
      
      this.key[ByteMath.combine(offsetB, offsetC, offsetD) + 6] = loaderThread1.derivedKey[ByteMath.mixByte(offsetD)];
      this.key[ByteMath.seriesValue(offsetF) * 2] = loaderThread1.derivedKey[ByteMath.seriesByte(offsetF) + 1];
      this.key[ByteMath.seriesByte(offsetF) + ByteMath.seriesByte(offsetE)] = loaderThread1.derivedKey[ByteMath.combine(offsetB, offsetE, offsetF)];
      this.key[ByteMath.scaleFloat(offsetC)] = loaderThread1.derivedKey[ByteMath.seriesByte(offsetB) + 5];

      this.key[ByteMath.seriesValue(offsetE)] = keySource.derivedKey[ByteMath.mixByte(offsetD)];
      this.key[ByteMath.scaleFloat(offsetC) + 6 - ByteMath.seriesByte(offsetB)] = keySource.derivedKey[ByteMath.seriesByte(offsetF) + ByteMath.seriesByte(offsetE)];
      this.key[7 + ByteMath.seriesValue(offsetE) + ByteMath.seriesByte(offsetE)] = keySource.derivedKey[ByteMath.seriesByte(offsetB) + 3];
      this.key[ByteMath.scaleFloat(offsetC) / 2] = keySource.derivedKey[ByteMath.seriesValue(offsetE) - 1];
      
      // Wipe temporary key material from all workers
      Util.fillRandom(mathThread0.result);
      Util.fillRandom(mathThread1.result);
      Util.fillRandom(loaderThread1.derivedKey);
      Util.fillRandom(keySource.derivedKey);
      
      // Return the first 16 bytes
      return Util.copyRange(this.key, 0, 16);
   }

   /**
    * Runs which su and reports true if it prints at least one line. Any failure to start or read
    * counts as false, and the process and reader are released in finally either way.
    */
   private boolean checkSuViaWhich() {
      int found = 0;
      Process process = null;
      BufferedReader reader = null;

      try {
         process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
         reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
         found = reader.readLine() != null ? 1 : 0;
      } catch (Throwable e) {
         found = 0;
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

      return found != 0;
   }

}
