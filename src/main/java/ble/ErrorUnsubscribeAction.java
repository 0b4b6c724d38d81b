/*
 * Error handler for a BLE operation: converts the Throwable through module.a.toError, rejects the
 * executor with the result, then passes the stored subscription key to
 * module.i.removeSubscription.
 */
package ble;

import com.polidea.multiplatformbleadapter.BleModule;
import com.polidea.multiplatformbleadapter.utils.SafeExecutor;

import rx.functions.Action1;

public final class ErrorUnsubscribeAction implements Action1 {
   public final SafeExecutor executor;
   public final BleModule module;
   public final String subscriptionKey;

   public ErrorUnsubscribeAction(BleModule module, SafeExecutor executor, String subscriptionKey) {
      this.module = module;
      this.executor = executor;
      this.subscriptionKey = subscriptionKey;
   }

   @Override
   public final void call(Object value) {
      Throwable error = (Throwable)value;
      this.executor.error(this.module.a.toError(error));
      this.module.i.removeSubscription(this.subscriptionKey);
   }
}
