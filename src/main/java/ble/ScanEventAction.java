/*
 * Scan callback. Mode 0 forwards a String event straight to the callback. Any other mode takes a
 * ScanResult, records its device in module.c on first sight, then sends module.q's mapping of the
 * result to the callback.
 */
package ble;

import com.polidea.multiplatformbleadapter.BleModule;
import com.polidea.multiplatformbleadapter.OnEventCallback;
import com.polidea.rxandroidble.scan.ScanResult;

import rx.functions.Action1;

public final class ScanEventAction implements Action1 {
   public final OnEventCallback callback;
   public final BleModule module;
   public final int mode;

   public ScanEventAction(BleModule module, OnEventCallback callback, int mode) {
      this.mode = mode;
      this.module = module;
      this.callback = callback;
   }

   @Override
   public final void call(Object value) {
      switch (this.mode) {
         case 0:
            String event = (String)value;
            this.callback.onEvent(event);
            return;
         default:
            ScanResult result = (ScanResult)value;
            String macAddress = result.getBleDevice().getMacAddress();
            // Remember each scanned device once, keyed by its MAC address.
            if (!this.module.c.containsKey(macAddress)) {
               BleModule bleModule = this.module;
               // A device already present keeps its first entry. module.p.map is called with a
               // null second argument.
               bleModule.c.put(macAddress, bleModule.p.map(result.getBleDevice(), null));
            }

            // The event is sent for every result, not only for new devices.
            this.callback.onEvent(this.module.q.map(result));
      }
   }
}
