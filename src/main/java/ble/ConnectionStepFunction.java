/*
 * A single Rx function object whose behaviour is chosen by the mode int. Context and payload are
 * untyped, and each mode casts them to what it needs, so callers must pair each mode with matching
 * objects or get a ClassCastException. Some modes return a fixed object and ignore the input.
 * Others adapt an input Observable, test readiness, run a side effect or schedule work.
 */
package ble;

import android.bluetooth.BluetoothGattCharacteristic;

import com.polidea.rxandroidble.RxBleConnection;
import com.polidea.rxandroidble.RxBleDeviceServices;
import com.polidea.rxandroidble.exceptions.BleDisconnectedException;
import com.polidea.rxandroidble.internal.util.QueueReleasingEmitterWrapper;

import data.DatabaseSql;

import java.nio.ByteBuffer;
import java.util.UUID;

import rx.Completable;
import rx.Observable;
import rx.Scheduler;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.internal.schedulers.EventLoopsScheduler;
import rx.subjects.PublishSubject;

public final class ConnectionStepFunction implements Func1 {
   public final Object context;
   public final int mode;
   public final Object payload;

   public ConnectionStepFunction(Object context, Object payload, int mode) {
      this.mode = mode;
      this.context = context;
      this.payload = payload;
   }

   /**
    * Mode 7 is true while the buffer still has bytes left. Every other mode is true while the
    * wrapped emitter is still subscribed.
    */
   public final Boolean isReady(Object value) {
      switch (this.mode) {
         case 7:
            return ((ByteBuffer)this.payload).hasRemaining();
         default:
            return !((QueueReleasingEmitterWrapper)this.payload).isWrappedEmitterUnsubscribed();
      }
   }

   public final Observable transform(Observable observable) {
      switch (this.mode) {
         case 3:
            // amb keeps whichever source emits first: the subject's values cast to byte arrays, or
            // the upstream cut off as soon as the subject emits.
            return Observable.amb(((PublishSubject)this.payload).cast(byte[].class), observable.takeUntil((PublishSubject)this.payload));
         case 4:
            return observable.mergeWith(((Completable)this.payload).onErrorComplete().toObservable());
         default:
            // Mode 12, and any unmatched mode reaching here, applies the Func1 payload to the
            // stream and then delivers it on the Scheduler held in context.
            return ((Observable)((Func1)this.payload).call(observable)).observeOn((Scheduler)this.context);
      }
   }

   @Override
   public final Object call(Object value) {
      switch (this.mode) {
         case 0:
            return (RxBleConnection)this.payload;
         case 1:
            return (RxBleConnection)this.payload;
         case 2:
            return BleDisconnectedException.adapterDisabled((String)this.payload);
         case 3:
         case 4:
         case 12:
            return this.transform((Observable)value);
         case 5:
            return ((RxBleDeviceServices)value).getCharacteristic((UUID)this.payload);
         case 6:
            return (BluetoothGattCharacteristic)this.payload;
         case 7:
         case 8:
            return this.isReady(value);
         case 9:
            ((Action1)this.payload).call(value);
            return this.context;
         case 10:
            return this.payload;
         case 11:
            // Combines the fixed payload with the incoming value through the Func2 held in
            // context.
            return ((Func2)this.context).call(this.payload, value);
         default:
            // Any unlisted mode treats the input as an Action0 and schedules it directly on the
            // EventLoopsScheduler payload, returning the resulting Subscription.
            return ((EventLoopsScheduler)this.payload).scheduleDirect((Action0)value);
      }
   }

   /**
    * Same as the main constructor with the arguments in a different order; marker is not stored.
    */
   public ConnectionStepFunction(Object payload, Object context, int mode, DatabaseSql marker) {
      this(context, payload, mode);
   }
}
