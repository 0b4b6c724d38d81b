package com.brivono.fs.trframework;

public final class PrepareCommandCallback implements DataCallback, TRBrokerSession$PrepareCommandDelegate {
    public final BrokerSession session;
    public final SafeIntAction callback;

    public PrepareCommandCallback(BrokerSession session, SafeIntAction callback) {
        this.session = session;
        this.callback = callback;
    }

    /**
     * Any response status is forwarded as is; the data is ignored.
     */
    @Override
    public final void onResponse(int status, byte[] data) {
        BrokerSession.invokeSafely(this.callback, status);
    }

    @Override
    public final void onComplete(int status, CommandPacket packet) {
        BrokerSession session = this.session;
        if (status != 0) {
            BrokerSession.invokeSafely(this.callback, status);
        } else {
            session.sendCommand(packet, new AesCipher(this));
        }
    }
}
