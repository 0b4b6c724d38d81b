/*
 * Maps an adapter state from an Rx stream to a status string: PoweredOn for STATE_ON, PoweredOff
 * for STATE_OFF and Resetting for anything else.
 */
package ble;

import com.polidea.multiplatformbleadapter.BleModule;
import com.polidea.rxandroidble.RxBleAdapterStateObservable.BleAdapterState;

import java.util.Objects;

import rx.functions.Func1;

public final class AdapterStateMapper implements Func1 {
   public final BleModule module;

   public AdapterStateMapper(BleModule module) {
      this.module = module;
   }

   @Override
   public final Object call(Object value) {
      BleAdapterState state = (BleAdapterState)value;
      Objects.requireNonNull(this.module);
      // The default covers every other value, including null, since neither identity check matches
      // it.
      String result = "Resetting";
      if (state == BleAdapterState.STATE_ON) {
         result = "PoweredOn";
      } else if (state == BleAdapterState.STATE_OFF) {
         result = "PoweredOff";
      }

      return result;
   }
}
