package timers;

import android.content.Context;

import com.brivono.fs.trframework.GattManager;
import com.brivono.fs.trframework.PeripheralBase;
import com.brivono.fs.trframework.RssiUpdateHandler;
import com.brivono.fs.trframework.UUTimer;
import com.brivono.fs.trframework.UUTimer$TimerDelegate;

/**
 * Timer action of the RSSI poll. Kind 13: the poll interval of the handler has passed, so the
 * handler's GATT manager reads the RSSI again with the same interval and callback.
 */
public final class ResponseCallback implements UUTimer$TimerDelegate {
    public final RssiUpdateHandler handler;
    public final PeripheralBase peripheral;
    public final int kind;

    public ResponseCallback(RssiUpdateHandler handler, PeripheralBase peripheral, int kind) {
        this.handler = handler;
        this.peripheral = peripheral;
        this.kind = kind;
    }

    @Override
    public final void onTimer(UUTimer timer, Object data) {
        switch (kind) {
            case 13: {
                GattManager manager = (GattManager) handler.owner;
                manager.startRssiPolling((Context) handler.context, handler.timeout, manager.rssiCallback);
                return;
            }
            default:
                throw new IllegalStateException("unknown kind " + kind);
        }
    }
}
