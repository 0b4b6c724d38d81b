/*
 * Completion action for a BLE operation with no result value: resolves the executor with null,
 * then passes the stored subscription key to module.i.removeSubscription.
 */
package ble;

import com.polidea.multiplatformbleadapter.BleModule;
import com.polidea.multiplatformbleadapter.utils.SafeExecutor;

import rx.functions.Action0;

public final class SuccessUnsubscribeAction implements Action0 {
   public final SafeExecutor executor;
   public final BleModule module;
   public final String subscriptionKey;

   public SuccessUnsubscribeAction(BleModule module, SafeExecutor executor, String subscriptionKey) {
      this.module = module;
      this.executor = executor;
      this.subscriptionKey = subscriptionKey;
   }

   @Override
   public final void call() {
      // Success is reported before the key is removed, the same order as the error and cancel
      // actions.
      this.executor.success(null);
      this.module.i.removeSubscription(this.subscriptionKey);
   }
}
