package app.tasks;

import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.widget.ImageView;

import com.brivono.fs.trframework.GattManager;
import com.brivono.fs.trframework.ResponseCallback;
import com.brivono.fs.trframework.TRBrokerSession;

import data.DatabaseSql;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.coroutines.Continuation;

import app.utils.BleResponse;

// Runs one of several small jobs; kind selects the job, owner and payload are its inputs.
public final class TaskRunnable implements Runnable {
   public final int kind;
   public final Object payload;
   public final Object owner;

   public TaskRunnable(Object owner, Object payload, int kind) {
      this.kind = kind;
      this.owner = owner;
      this.payload = payload;
   }

   @Override
   public final void run() {
      switch(this.kind) {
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
      case 15:
         synchronized((AtomicBoolean)this.payload) {
            // compareAndSet makes the flag go from false to true once; only that first change
            // wakes a waiter, later calls do nothing.
            if (((AtomicBoolean)this.payload).compareAndSet(false, true)) {
               ((AtomicBoolean)this.payload).notify();
            }
            break;
         }
      case 19:
         // Without a GATT handle the read fails at once with a not-connected error; a false return
         // from readCharacteristic is reported as a failure too.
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
               // Failures in either step are swallowed so the response callback is still tried
               // after a failed priority request.
               gatt.requestConnectionPriority(1);
            }
         } catch (Exception e) {
            // ignored
         }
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
      default:
         break;
      }

   }

   // The unused last parameter only selects this (payload, owner) argument order.
   public TaskRunnable(Object payload, Object owner, int kind, DatabaseSql marker) {
      this.kind = kind;
      this.payload = payload;
      this.owner = owner;
   }
}
