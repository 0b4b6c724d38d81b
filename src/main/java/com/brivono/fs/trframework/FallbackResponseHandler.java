/*
 * Response receiver that forwards any non-null outcome to next; on a null outcome it asks the
 * owning broker session to reconnect, using that session's GATT wrapper, the stored delay and
 * retry flag, and two new helpers built around this handler.
 */
package com.brivono.fs.trframework;

import app.utils.BleResponse;

public final class FallbackResponseHandler implements ResponseReceiver {
    public final TRBrokerSession owner;
    public final ResponseReceiver next;
    public final long delayMs;
    public final boolean retryEnabled;

    public FallbackResponseHandler(TRBrokerSession owner, ResponseReceiver next, long delayMs, boolean retryEnabled) {
        this.owner = owner;
        this.next = next;
        this.delayMs = delayMs;
        this.retryEnabled = retryEnabled;
    }

    @Override
    public final void onResponse(PeripheralBase peripheralBase, BleResponse outcome) {
        if (outcome != null) {
            next.onResponse(peripheralBase, outcome);
            return;
        }
        TRBrokerSession bleConnection = owner;
        bleConnection.reconnect(peripheralBase, bleConnection.gattWrapper, delayMs, retryEnabled, new GattNotificationHandler(this, 1), new AesCipher(this));
    }
}
