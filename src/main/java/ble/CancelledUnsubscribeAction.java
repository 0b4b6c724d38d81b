/*
 * Action0 that rejects the executor with the library's cancelled error, then passes the stored
 * subscription key to module.i.removeSubscription so the entry is released.
 */
package ble;

import com.polidea.multiplatformbleadapter.BleModule;
import com.polidea.multiplatformbleadapter.errors.BleErrorUtils;
import com.polidea.multiplatformbleadapter.utils.SafeExecutor;

import rx.functions.Action0;

public final class CancelledUnsubscribeAction implements Action0 {
   public final SafeExecutor executor;
   public final BleModule module;
   public final String subscriptionKey;

   public CancelledUnsubscribeAction(BleModule module, SafeExecutor executor, String subscriptionKey) {
      this.module = module;
      this.executor = executor;
      this.subscriptionKey = subscriptionKey;
   }

   @Override
   public final void call() {
      this.executor.error(BleErrorUtils.cancelled());
      this.module.i.removeSubscription(this.subscriptionKey);
   }
}
