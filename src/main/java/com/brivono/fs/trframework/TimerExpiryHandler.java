/*
 * Timer delegate that, when its timer fires, finishes the owning GattManager's current operation
 * with a timeout response. Kind 4 ends it through the static GattManager.finish, and every other
 * kind calls owner.complete, so the kinds differ only in that path.
 */
package com.brivono.fs.trframework;

import app.utils.BleResponse;

import java.util.Objects;

public final class TimerExpiryHandler implements UUTimer$TimerDelegate {
    public final int kind;
    public final GattManager owner;

    public TimerExpiryHandler(GattManager owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onTimer(UUTimer timer, Object timerOwner) {
        // The fired timer and its owner argument are not used; only the stored GattManager decides
        // what completes.
        switch (kind) {
            case 0:
                Objects.toString(owner.key);
                owner.complete(BleResponse.timeout());
                return;
            case 1:
                Objects.toString(owner.key);
                owner.complete(BleResponse.timeout());
                return;
            case 2:
                Objects.toString(owner.key);
                owner.complete(BleResponse.timeout());
                return;
            case 3:
                Objects.toString(owner.key);
                owner.complete(BleResponse.timeout());
                return;
            case 4:
                Objects.toString(owner.key);
                // The static finish takes the owner as its first argument instead of being called
                // on it.
                GattManager.finish(owner, BleResponse.timeout());
                return;
            case 5:
                Objects.toString(owner.key);
                owner.complete(BleResponse.timeout());
                return;
            default:
                Objects.toString(owner.key);
                owner.complete(BleResponse.timeout());
                return;
        }
    }
}
