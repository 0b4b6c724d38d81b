/*
 * Turns an RxBleConnection into an Observable that first applies one request and then emits that
 * same connection. Kind 0 requests a connection priority and any other kind requests an MTU, with
 * requestValue as the argument.
 */
package ble;

import com.polidea.rxandroidble.RxBleConnection;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

public final class ConnectionSetupFunc implements Func1 {
   public final int kind;
   public final int requestValue;

   public ConnectionSetupFunc(int requestValue, int kind) {
      this.kind = kind;
      this.requestValue = requestValue;
   }

   public final Observable requestPriorityOrMtu(RxBleConnection connection) {
      switch (this.kind) {
         case 0:
            // The priority request completes without emitting a value, so andThen appends the
            // connection. The 1 ms argument is the delay passed to the library.
            return connection.requestConnectionPriority(this.requestValue, 1L, TimeUnit.MILLISECONDS).andThen(Observable.just(connection));
         default:
            // requestMtu emits the negotiated MTU, which ConnectionStepFunction mode 1 replaces
            // with the connection.
            return connection.requestMtu(this.requestValue).map(new ConnectionStepFunction(this, connection, 1));
      }
   }

   @Override
   public final Object call(Object value) {
      switch (this.kind) {
         case 0:
            return this.requestPriorityOrMtu((RxBleConnection)value);
         default:
            return this.requestPriorityOrMtu((RxBleConnection)value);
      }
   }
}
