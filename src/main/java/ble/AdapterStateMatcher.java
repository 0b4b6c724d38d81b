/*
 * Predicate for Rx filtering: returns true only when the incoming adapter state is the exact enum
 * constant given at construction, compared by identity.
 */
package ble;

import com.polidea.rxandroidble.RxBleAdapterStateObservable.BleAdapterState;

import rx.functions.Func1;

public final class AdapterStateMatcher implements Func1 {
   public final BleAdapterState state;

   public AdapterStateMatcher(BleAdapterState state) {
      this.state = state;
   }

   @Override
   public final Object call(Object value) {
      return this.state == (BleAdapterState)value;
   }
}
