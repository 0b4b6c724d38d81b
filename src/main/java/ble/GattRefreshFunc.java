/*
 * Decides per mode what happens to a connection. Mode 0 queues a GATT refresh operation and emits
 * the connection when it finishes. Mode 1 yields an Observable that never emits. Any other mode
 * passes the input Observable through unchanged.
 */
package ble;

import com.polidea.multiplatformbleadapter.utils.RefreshGattCustomOperation;
import com.polidea.rxandroidble.RxBleConnection;

import rx.Observable;
import rx.functions.Func1;

public final class GattRefreshFunc implements Func1 {
   public final int mode;

   public GattRefreshFunc(int mode) {
      this.mode = mode;
   }

   public final Observable refreshGatt(RxBleConnection connection) {
      switch (this.mode) {
         case 0:
            RefreshGattCustomOperation operation = new RefreshGattCustomOperation();
            // ConnectionStepFunction mode 0 swaps the operation's result for the connection.
            return connection.queue(operation).map(new ConnectionStepFunction(this, connection, 0));
         default:
            return Observable.never();
      }
   }

   @Override
   public final Object call(Object value) {
      switch (this.mode) {
         case 0:
            return this.refreshGatt((RxBleConnection)value);
         case 1:
            return this.refreshGatt((RxBleConnection)value);
         default:
            return (Observable)value;
      }
   }
}
