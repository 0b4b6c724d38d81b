package com.brivono.fs.trframework;

/**
 * Keeps a host session informed about its broker session: it becomes active once authenticated
 * and is finished when the link goes away.
 */
public final class SessionListener {
    public final TRHostSession host;

    public SessionListener(TRHostSession host) {
        this.host = host;
    }

    public final void onStateChanged(TRBrokerSession session, int state) {
        if (state == TRBrokerSession.STATE_AUTHENTICATED) {
            host.active = true;
        }
    }

    public final void onDisconnected(TRBrokerSession session, TRError error) {
        if (host.session == session) {
            host.finishSession(error);
        }
    }
}
