/*
 * Relays a broker message reply to a response delegate through its TRBrokerSession. The byte-array
 * onComplete passes the raw reply to processResponse with a fresh handler. That handler's int
 * onComplete then either retries or delivers the result.
 */
package com.brivono.fs.trframework;

import java.util.Objects;

public final class SessionMessageHandler implements ByteResponseCallback, TRBrokerSession$BrokerMessageResponseDelegate {
    public final TRBrokerSession$BrokerMessageResponseDelegate responseDelegate;
    public final TRBrokerSession session;

    public SessionMessageHandler(TRBrokerSession brokerSession, TRBrokerSession$BrokerMessageResponseDelegate brokerMessageResponseDelegate) {
        this.session = brokerSession;
        this.responseDelegate = brokerMessageResponseDelegate;
    }

    @Override
    public final void onComplete(int n, Object object) {
        boolean bl;
        TRBrokerSession brokerSession = this.session;
        TRBrokerSession$BrokerMessageResponseDelegate delegate = this.responseDelegate;
        Objects.requireNonNull(brokerSession);
        // Code 39474 counts as a bad checksum: the count rises, a new handler for the same
        // delegate becomes retryHandler, retry is called and nothing is delivered. Any other code
        // closes the last command's timing, then delivers.
        if (n == 39474) {
            brokerSession.connection.timings.rxBadChecksumCount++;
            bl = true;
        } else {
            bl = false;
        }
        if (bl) {
            brokerSession.retryHandler = new SessionMessageHandler(brokerSession, delegate);
            brokerSession.retry();
            return;
        }
        brokerSession.connection.timings.finishLastCommandTime();
        TRBrokerSession.deliver(delegate, n, object);
    }

    @Override
    public final void onComplete(TRError tRError, byte[] byArray) {
        TRBrokerSession brokerSession = this.session;
        TRBrokerSession$BrokerMessageResponseDelegate delegate = this.responseDelegate;
        Objects.requireNonNull(brokerSession);
        // The error argument is not examined; the reply bytes always go to processResponse.
        brokerSession.processResponse(byArray, new SessionMessageHandler(brokerSession, delegate));
    }
}
