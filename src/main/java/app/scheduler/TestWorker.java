/*
 * A scheduler worker that never runs actions itself. It queues timestamped entries on the
 * TestScheduler it was built with and reads that scheduler's clock. Each schedule call returns a
 * subscription whose unsubscribe removes that entry from the shared queue.
 */
package app.scheduler;

import java.util.concurrent.TimeUnit;

import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action0;
import rx.internal.schedulers.SchedulePeriodicHelper;
import rx.schedulers.TestScheduler;
import rx.subscriptions.BooleanSubscription;
import rx.subscriptions.Subscriptions;

public final class TestWorker extends Scheduler.Worker implements SchedulePeriodicHelper.NowNanoSupplier {
   public final TestScheduler scheduler;
   public final BooleanSubscription subscription = new BooleanSubscription();

   public TestWorker(TestScheduler scheduler) {
      this.scheduler = scheduler;
   }

   @Override
   public Subscription schedule(Action0 delayedAction, long delayTime, TimeUnit unit) {
      // The due time is the scheduler's current virtual time plus the delay in nanoseconds. For
      // example, time 1000 with a 2 microsecond delay gives 3000.
      TimestampedEntry timedAction = new TimestampedEntry(
         this,
         scheduler.time + unit.toNanos(delayTime),
         delayedAction
      );

      scheduler.queue.add(timedAction);
      return Subscriptions.create(new RemoveTask(this, timedAction, 0));
   }

   @Override
   public Subscription schedule(Action0 action) {
      // Immediate actions are stamped with time 0, not the current clock value.
      TimestampedEntry timedAction = new TimestampedEntry(this, 0L, action);

      scheduler.queue.add(timedAction);
      return Subscriptions.create(new RemoveTask(this, timedAction, 1));
   }

   @Override
   public boolean isUnsubscribed() {
      return subscription.isUnsubscribed();
   }

   @Override
   public long now() {
      return scheduler.now();
   }

   @Override
   public long nowNanos() {
      // Reads the virtual clock field directly, whereas now goes through scheduler.now().
      return scheduler.time;
   }

   @Override
   public Subscription schedulePeriodically(Action0 action, long delayTime, long period, TimeUnit unit) {
      // This worker serves both as the worker that schedules each run and as the nanosecond clock
      // the helper reads.
      return SchedulePeriodicHelper.schedulePeriodically(this, action, delayTime, period, unit, this);
   }

   @Override
   public void unsubscribe() {
      // Only flips this worker's flag; entries it already queued stay in the scheduler's queue.
      subscription.unsubscribe();
   }
}
