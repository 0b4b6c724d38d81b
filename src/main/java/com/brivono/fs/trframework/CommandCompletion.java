package com.brivono.fs.trframework;

/**
 * Reply of the host-session open command: marks the session open on success, then passes the
 * reply on.
 */
public final class CommandCompletion implements DataCallback {
    public final TRBrokerSession session;
    public final DataCallback next;
    public final int kind;

    public CommandCompletion(TRBrokerSession session, DataCallback next, int kind) {
        this.session = session;
        this.next = next;
        this.kind = kind;
    }

    @Override
    public final void onResponse(int status, byte[] response) {
        session.isOpen = status == 0;
        TRBrokerSession.deliverResponse(next, status, response);
    }
}
