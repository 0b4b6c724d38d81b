package app.scheduler;

import rx.functions.Action0;

/**
 * Cancel action passed to Subscriptions.create; removing an entry that already ran or was removed
 * is a no-op under Collection.remove.
 */
public final class RemoveTask implements Action0 {
   // Both variants do the same removal; the value only tells which schedule call created it.
   public final int variant;
   public final TestWorker worker;
   public final TimestampedEntry timedAction;

   public RemoveTask(TestWorker worker, TimestampedEntry timedAction, int variant) {
      this.variant = variant;
      this.worker = worker;
      this.timedAction = timedAction;
   }

   @Override
   public void call() {
      switch (variant) {
         case 0:
            worker.scheduler.queue.remove(timedAction);
            return;
         default:
            worker.scheduler.queue.remove(timedAction);
            return;
      }
   }
}
