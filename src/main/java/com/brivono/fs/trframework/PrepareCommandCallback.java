/*
 * Connects command preparation to sending. A failed prepare reports its status to callback at
 * once. A successful prepare sends the built packet with an AesCipher made from this object, and
 * onResponse passes on only the response status. Both reports go through invokeSafely.
 */
package com.brivono.fs.trframework;

public final class PrepareCommandCallback implements DataCallback, TRBrokerSession$PrepareCommandDelegate {
    public final TRBrokerSession session;
    public final SafeIntAction callback;

    public PrepareCommandCallback(TRBrokerSession session, SafeIntAction callback) {
        this.session = session;
        this.callback = callback;
    }

    @Override
    public final void onResponse(int status, byte[] data) {
        // The response data is not forwarded; callback receives only the status.
        TRBrokerSession.invokeSafely(this.callback, status);
    }

    @Override
    public final void onComplete(int status, CommandBuffer packet) {
        TRBrokerSession session = this.session;
        // A nonzero prepare status means no packet is sent.
        if (status != 0) {
            TRBrokerSession.invokeSafely(this.callback, status);
        } else {
            session.sendCommand(packet, new AesCipher(this));
        }
    }
}
