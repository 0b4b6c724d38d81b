/*
 * Runs one of a fixed set of short jobs picked by kind, casting owner and payload to whatever that
 * job needs. The jobs complete a task from a Callable, recreate an activity, resume coroutines,
 * report lock controller results, feed scan results, wake a waiting thread, issue GATT requests
 * and pump process streams. A kind below 0 or above 23 reads text lines.
 */
package app.tasks;

import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.le.ScanResult;
import android.widget.ImageView;

import com.brivono.fs.trframework.GattManager;
import com.brivono.fs.trframework.ResponseCallback;
import com.brivono.fs.trframework.TRBrokerSession;
import com.evrivo.developmentkit.BleScanManager;
import com.oblevex.justinmobile.obscured.ApduResponse;
import com.oblevex.justinmobile.obscured.BleConnectionSession;
import com.oblevex.justinmobile.obscured.BleLockController;
import com.oblevex.justinmobile.sdk.ble.IJustinBleResultBaseCallbacks;
import com.oblevex.justinmobile.sdk.ble.IJustinBleResultCallbacks;
import com.oblevex.justinmobile.sdk.exceptions.JustinException;

import data.DatabaseSql;

import pc.BleScanCallback;

import groovy.lang.GroovyRuntimeException;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CoroutineDispatcher;

import app.utils.BleResponse;

// Runs one of several small jobs; kind selects the job, owner and payload are its inputs.
public final class TaskRunnable implements Runnable {
   public final int kind;
   public final Object payload;
   public final Object owner;

   /**
    * Takes owner before payload; the four-argument constructor takes them the other way round.
    */
   public TaskRunnable(Object owner, Object payload, int kind) {
      this.kind = kind;
      this.owner = owner;
      this.payload = payload;
   }

   @Override
   public final void run() {
      InputStreamReader reader;
      BufferedReader bufferedReader;
      String line;
      OutputStream output;
      int len;
      switch(this.kind) {
      case 1:
         // RuntimeExceptions match the first catch and are stored as they are; only throwables
         // that are not Exceptions, such as Errors, get wrapped.
         try {
            ((CompletableTask)this.payload).setResult(((Callable)this.owner).call());
         } catch (Exception e) {
            ((CompletableTask)this.payload).setException(e);
         } catch (Throwable e) {
            ((CompletableTask)this.payload).setException(new RuntimeException(e));
         }
         break;
      case 6:
         ((Activity)this.payload).recreate();
         break;
      case 11: {
         Continuation continuation = (Continuation)this.payload;
         ImageView imageView = (ImageView)this.owner;
         // A successful kotlin.Result is the bare value on the JVM, so the view itself is the
         // boxed result (Java cannot call Result's mangled constructor-impl).
         continuation.resumeWith(imageView);
         break;
      }
      case 12: {
         // Only callbacks that implement the result interface receive the op result, but callbacks
         // are cleared either way, so a later result or failure for this controller reaches
         // nobody.
         IJustinBleResultBaseCallbacks callbacks = ((BleLockController)this.owner).callbacks;
         if (callbacks != null) {
            if (callbacks instanceof IJustinBleResultCallbacks) {
               IJustinBleResultCallbacks resultCallbacks = (IJustinBleResultCallbacks)callbacks;
               resultCallbacks.onSuccess(((ApduResponse)this.payload).getOpResult());
            }

            ((BleLockController)this.owner).callbacks = null;
         }
         break;
      }
      case 13:
         // The break leaves the switch only after the finally block runs, and that block runs even
         // if onFailure throws.
         try {
            if (((BleLockController)this.owner).callbacks != null) {
               ((BleLockController)this.owner).callbacks.onFailure((JustinException)this.payload);
            }
            break;
         } finally {
            // Every error code except 401 also finishes the opening and cancels the connection, if
            // one exists; 401 skips both.
            if (((JustinException)this.payload).getErrorCode() != 401) {
               ((BleLockController)this.owner).finishExecutionTasks();
               // connector is read once, so the null check and cancel act on the same session.
               BleConnectionSession connection = ((BleLockController)this.owner).connector;
               if (connection != null) {
                  connection.cancel();
               }
            }

         }
      case 14:
         // Hands a scan result to the STiD scanner while holding its lock, so a ranking pass never
         // sees the device list half updated. The owner is the scanner's LE scan callback.
         synchronized (((BleScanCallback) this.owner).manager.lock) {
            BleScanManager.handleAdvertisement(BleScanManager.instance, ((ScanResult) this.payload).getDevice(),
                  ((ScanResult) this.payload).getRssi(),
                  ((ScanResult) this.payload).getScanRecord().getBytes());
            break;
         }
      case 15:
         // notify needs this monitor; compareAndSet lets only the first run wake a waiter, and
         // later runs do nothing.
         synchronized((AtomicBoolean)this.payload) {
            if (((AtomicBoolean)this.payload).compareAndSet(false, true)) {
               ((AtomicBoolean)this.payload).notify();
            }
            break;
         }
      case 19:
         // With no connection the read fails at once; with one, a false return from
         // readCharacteristic fails it, while true leaves completion for later.
         if (((GattManager)this.owner).gatt == null) {
            GattManager.completeRead((GattManager)this.owner,
               (BluetoothGattCharacteristic)this.payload, BleResponse.notConnected());
         } else {
            Objects.toString(((BluetoothGattCharacteristic)this.payload).getUuid());
            boolean result = ((GattManager) this.owner).gatt
                  .readCharacteristic((BluetoothGattCharacteristic) this.payload);
            if (!result) {
               GattManager.completeRead((GattManager)this.owner,
                  (BluetoothGattCharacteristic)this.payload, BleResponse.operationFailed("readCharacteristic"));
            }
         }
         break;
      case 20: {
         GattManager session = (GattManager)this.owner;
         try {
            BluetoothGatt gatt = session.gatt;
            if (gatt != null) {
               // Priority 1 is BluetoothGatt.CONNECTION_PRIORITY_HIGH; failures here are swallowed
               // so the finish notification below still goes out.
               gatt.requestConnectionPriority(1);
            }
         } catch (Exception e) {
            // ignored
         }
         // A null payload skips notification; notifyFinished receives response.next, and its
         // errors are ignored as well.
         ResponseCallback response = (ResponseCallback)this.payload;
         if (response != null) {
            try {
               TRBrokerSession.notifyFinished(response.next);
            } catch (Exception e) {
               // ignored
            }
         }
         break;
      }
      case 21:
         ((CancellableContinuation)this.owner).resumeUndispatched((CoroutineDispatcher)this.payload,
            Unit.INSTANCE);
         break;
      // Kinds whose cases were removed (see the README): they run nothing.
      case 0, 2, 3, 4, 5, 7, 8, 9, 10, 16, 17, 18, 22:
         break;
      case 23:
         // Copies in 8192-byte chunks until end of stream; with a null owner the bytes are read
         // and dropped. Neither stream is closed here, and an IOException surfaces unchecked.
         byte[] buffer = new byte[8192];

         try {
            while((len = ((InputStream)this.payload).read(buffer)) != -1) {
               if ((output = (OutputStream)this.owner) != null) {
                  output.write(buffer, 0, len);
               }
            }
            break;
         } catch (IOException temp) {
            throw new GroovyRuntimeException("exception while dumping process stream", temp);
         }
      default:
         // Each line is written back with a plain \n, so any line ending becomes \n and a last
         // line without one gains it. A null owner only drains the stream.
         reader = new InputStreamReader((InputStream)this.payload);
         bufferedReader = new BufferedReader(reader);

         try {
            while((line = bufferedReader.readLine()) != null) {
               if ((Appendable)this.owner != null) {
                  ((Appendable)this.owner).append(line);
                  ((Appendable)this.owner).append("\n");
               }
            }
            break;
         } catch (IOException temp) {
            throw new GroovyRuntimeException("exception while reading process stream", temp);
         }
      }

   }

   // The unused last parameter only selects this (payload, owner) argument order.
   public TaskRunnable(Object payload, Object owner, int kind, DatabaseSql marker) {
      this.kind = kind;
      this.payload = payload;
      this.owner = owner;
   }

   public TaskRunnable(InputStream stream, OutputStream output) {
      this.kind = 23;
      // Buffers the input and selects the copy job, kind 23.
      this.payload = new BufferedInputStream(stream);
      this.owner = output;
   }
}
