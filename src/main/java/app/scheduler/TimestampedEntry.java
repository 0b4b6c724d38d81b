/*
 * Immutable record of one queued action, holding the worker that queued it, its due time and a
 * creation sequence number.
 */
package app.scheduler;

import rx.Scheduler;
import rx.functions.Action0;
import rx.schedulers.TestScheduler;

public final class TimestampedEntry {
   public final Scheduler.Worker worker;
   public final long time;
   public final Action0 action;
   /**
    * Read from the shared static counter and then incremented, so each construction gets a fresh
    * number even when times are equal.
    */
   public final long sequenceNumber = TestScheduler.counter++;

   public TimestampedEntry(Scheduler.Worker worker, long time, Action0 action) {
      this.time = time;
      this.action = action;
      this.worker = worker;
   }

   @Override
   public String toString() {
      return String.format("TimedAction(time = %d, action = %s)", time, action.toString());
   }
}
