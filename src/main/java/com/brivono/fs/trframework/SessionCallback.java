package com.brivono.fs.trframework;

/**
 * Turns a host-command reply into the host session's terms: kind 8 hands the reply data (without
 * the 2-byte header) to a ReplyCallback, kind 9 reports the open result to an OpenCallback.
 */
public final class SessionCallback implements DataCallback {
    public final TRBrokerSession session;
    public final Object target;
    public final int kind;

    public SessionCallback(TRBrokerSession session, Object target, int kind) {
        this.session = session;
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onResponse(int status, byte[] response) {
        TRError error = TRError.fromErrorCode(status);
        byte[] body = status == 0 && response != null && response.length >= 2
                ? TRBrokerSession.copyFrom(response, 2) : null;
        switch (kind) {
            case 9:
                ((OpenCallback) target).handleResult(error, null);
                return;
            default:
                ((ReplyCallback) target).onComplete(error, body);
        }
    }
}
