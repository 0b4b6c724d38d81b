/*
 * Observer for a single descriptor read or write. Mode 0 labels the log entry as a write and any
 * other mode as a read; otherwise both paths behave the same. Each emitted byte array is stored on
 * mDescriptor, and a new Descriptor built from it is handed to the executor as success. An error
 * is converted through module.a and reported. Both completion and error release the subscription
 * key through module.i.
 */
package ble;

import com.polidea.multiplatformbleadapter.BleModule;
import com.polidea.multiplatformbleadapter.Descriptor;
import com.polidea.multiplatformbleadapter.utils.SafeExecutor;

import rx.Observer;

public final class DescriptorOperationObserver implements Observer {
   public final SafeExecutor executor;
   public final Descriptor mDescriptor;
   public final int mode;
   public final BleModule module;
   public final String subscriptionKey;

   public DescriptorOperationObserver(BleModule module, String subscriptionKey, SafeExecutor executor, Descriptor descriptor, int mode) {
      this.mode = mode;
      this.module = module;
      this.subscriptionKey = subscriptionKey;
      this.executor = executor;
      this.mDescriptor = descriptor;
   }

   /**
    * Logs before storing the bytes, and builds the result Descriptor only after setValue so it
    * carries the new value.
    */
   public final void handleDescriptorValue(byte[] value) {
      switch (this.mode) {
         case 0:
            this.mDescriptor.logValue("Write to", value);
            this.mDescriptor.setValue(value);
            this.executor.success(new Descriptor(this.mDescriptor));
            return;
         default:
            this.mDescriptor.logValue("Read from", value);
            this.mDescriptor.setValue(value);
            this.executor.success(new Descriptor(this.mDescriptor));
      }
   }

   @Override
   public final void onCompleted() {
      // Completion only releases the key, because success was already reported from onNext. If
      // nothing was emitted, the executor gets no result here.
      switch (this.mode) {
         case 0:
            this.module.i.removeSubscription(this.subscriptionKey);
            return;
         default:
            this.module.i.removeSubscription(this.subscriptionKey);
      }
   }

   @Override
   public final void onError(Throwable error) {
      switch (this.mode) {
         case 0:
            // The error is reported before the key is released, the same order used by the cancel
            // actions.
            this.executor.error(this.module.a.toError(error));
            this.module.i.removeSubscription(this.subscriptionKey);
            return;
         default:
            this.executor.error(this.module.a.toError(error));
            this.module.i.removeSubscription(this.subscriptionKey);
      }
   }

   @Override
   public final void onNext(Object value) {
      switch (this.mode) {
         case 0:
            this.handleDescriptorValue((byte[])value);
            return;
         default:
            this.handleDescriptorValue((byte[])value);
      }
   }
}
