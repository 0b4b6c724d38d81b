package com.brivono.fs.trframework;

/**
 * Continuation handed to the transport on behalf of its owner: a connect timeout's disconnect
 * (ConnectionCallback) retries the link, a handshake result (SessionConnectListener) moves the
 * session on, and a command reply goes to a DataCallback owner.
 */
public final class AesCipher implements ActionCallback, DataCallback, SafeIntAction {
    public final Object owner;

    public AesCipher(Object owner) {
        this.owner = owner;
    }

    /**
     * The link is down.
     */
    @Override
    public final void onSessionStarted(TRBrokerSession session) {
        if (owner instanceof ConnectionCallback || owner instanceof FallbackResponseHandler) {
            session.restartSession();
        }
    }

    @Override
    public final void onResponse(int status, byte[] response) {
        if (owner instanceof DataCallback) {
            TRBrokerSession.deliverResponse((DataCallback) owner, status, response);
        } else {
            invoke(status);
        }
    }

    /**
     * A handshake step finished.
     */
    @Override
    public final void invoke(int value) {
        TRBrokerSession session = null;
        if (owner instanceof SessionConnectListener) {
            session = ((SessionConnectListener) owner).owner;
        } else if (owner instanceof ConnectionCallback) {
            session = ((ConnectionCallback) owner).owner;
        } else if (owner instanceof FallbackResponseHandler) {
            session = ((FallbackResponseHandler) owner).owner;
        } else if (owner instanceof SafeIntAction) {
            TRBrokerSession.invokeSafely((SafeIntAction) owner, value);
            return;
        }
        if (session == null) {
            return;
        }
        if (value != 0) {
            session.finish(value);
        } else {
            session.proceed();
        }
    }
}
