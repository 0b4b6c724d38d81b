/*
 * Multipurpose Action0 whose four untyped fields are cast differently per mode. Mode 0 delivers a
 * Device to the executor and releases the subscription key. Mode 1 reports cancellation and
 * signals DISCONNECTED. Mode 2 is the timer branch of a Completable timeout that either errors or
 * switches to a fallback. Any other mode reschedules a task on a TaskWorker and keeps the latest
 * Subscription in a MultipleAssignmentSubscription.
 */
package ble;

import com.polidea.multiplatformbleadapter.BleModule;
import com.polidea.multiplatformbleadapter.ConnectionState;
import com.polidea.multiplatformbleadapter.Device;
import com.polidea.multiplatformbleadapter.OnEventCallback;
import com.polidea.multiplatformbleadapter.errors.BleErrorUtils;
import com.polidea.multiplatformbleadapter.utils.SafeExecutor;
import com.polidea.rxandroidble.RxBleDevice;

import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Completable;
import rx.CompletableSubscriber;
import rx.Subscription;
import rx.functions.Action0;
import rx.internal.operators.CompletableOnSubscribeTimeout;
import rx.internal.schedulers.ScheduledAction;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.MultipleAssignmentSubscription;

import schedulers.TaskWorker;
import subscribers.FallbackSubscriber;

public final class DispatchAction implements Action0 {
   public final Object extra;
   public final Object holder;
   public final int mode;
   public final Object payload;
   public final Object target;

   public DispatchAction(Object target, Object holder, Object payload, Object extra, int mode) {
      this.mode = mode;
      this.target = target;
      this.holder = holder;
      this.payload = payload;
      this.extra = extra;
   }

   @Override
   public final void call() {
      switch (this.mode) {
         case 0:
            ((SafeExecutor)this.holder).success((Device)this.payload);
            ((BleModule)this.target).i.removeSubscription((String)this.extra);
            return;
         case 1:
            ((SafeExecutor)this.holder).error(BleErrorUtils.cancelled());
            // Passes the target and device to the static BleModule.a before the listener is told
            // the state is DISCONNECTED.
            BleModule.a((BleModule)this.target, (RxBleDevice)this.payload);
            ((OnEventCallback)this.extra).onEvent(ConnectionState.DISCONNECTED);
            return;
         case 2:
            // Timeout fired: only the first caller switches to the fallback.
            if (((AtomicBoolean)this.holder).compareAndSet(false, true)) {
               ((CompositeSubscription)this.payload).clear();
               Completable fallback = ((CompletableOnSubscribeTimeout)this.target).e;
               if (fallback == null) {
                  ((CompletableSubscriber)this.extra).onError(new TimeoutException());
                  return;
               }

               // Otherwise the fallback is subscribed through unsafeSubscribe with a
               // FallbackSubscriber built from this action.
               fallback.unsafeSubscribe(new FallbackSubscriber(this, 1));
               return;
            }
            // Any later call, made after the flag is already set, does nothing.
            return;
         default:
            // Scheduling is skipped once the holder is unsubscribed, so a cancelled chain does not
            // start again.
            if (!((MultipleAssignmentSubscription)this.holder).isUnsubscribed()) {
               Subscription subscription = ((TaskWorker)this.target).schedule((Action0)this.payload);
               ((MultipleAssignmentSubscription)this.holder).set(subscription);
               // This is an exact class check, so subclasses are not matched. The extra
               // subscription is attached only to a plain ScheduledAction result.
               if (subscription.getClass() == ScheduledAction.class) {
                  ((ScheduledAction)subscription).add((Subscription)this.extra);
               }
            }

      }
   }
}
