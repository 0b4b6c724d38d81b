/*
 * Action0 that fails a pending BLE operation with the library's cancelled error and then passes
 * the operation's subscription key to module.i.removeSubscription. The mode given at construction
 * picks a switch branch, but every branch does the same two steps in the same order. The default
 * branch for unknown modes behaves the same way, so any int gives the same result.
 */
package ble;

import com.polidea.multiplatformbleadapter.BleModule;
import com.polidea.multiplatformbleadapter.errors.BleErrorUtils;
import com.polidea.multiplatformbleadapter.utils.SafeExecutor;

import rx.functions.Action0;

public final class CancelSubscriptionAction implements Action0 {
   public final SafeExecutor executor;
   public final BleModule module;
   public final int mode;
   public final String subscriptionKey;

   public CancelSubscriptionAction(BleModule module, SafeExecutor executor, String subscriptionKey, int mode) {
      this.mode = mode;
      this.module = module;
      this.executor = executor;
      this.subscriptionKey = subscriptionKey;
   }

   @Override
   public final void call() {
      // Each case reports the error before removing the key, so the executor hears of the
      // cancellation while the subscription entry still exists.
      switch (this.mode) {
         case 0:
            this.executor.error(BleErrorUtils.cancelled());
            this.module.i.removeSubscription(this.subscriptionKey);
            return;
         case 1:
            this.executor.error(BleErrorUtils.cancelled());
            this.module.i.removeSubscription(this.subscriptionKey);
            return;
         case 2:
            this.executor.error(BleErrorUtils.cancelled());
            this.module.i.removeSubscription(this.subscriptionKey);
            return;
         case 3:
            this.executor.error(BleErrorUtils.cancelled());
            this.module.i.removeSubscription(this.subscriptionKey);
            return;
         case 4:
            this.executor.error(BleErrorUtils.cancelled());
            this.module.i.removeSubscription(this.subscriptionKey);
            return;
         case 5:
            this.executor.error(BleErrorUtils.cancelled());
            this.module.i.removeSubscription(this.subscriptionKey);
            return;
         case 6:
            this.executor.error(BleErrorUtils.cancelled());
            this.module.i.removeSubscription(this.subscriptionKey);
            return;
         case 7:
            this.executor.error(BleErrorUtils.cancelled());
            this.module.i.removeSubscription(this.subscriptionKey);
            return;
         default:
            // Modes outside 0 to 7 land here and act exactly like the listed ones.
            this.executor.error(BleErrorUtils.cancelled());
            this.module.i.removeSubscription(this.subscriptionKey);
      }
   }
}
