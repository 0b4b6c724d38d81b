package callbacks;

import com.brivono.fs.trframework.ReplyCallback;
import com.brivono.fs.trframework.DataCallback;
import com.brivono.fs.trframework.TRBrokerSession;
import com.brivono.fs.trframework.TRError;

/**
 * Reply of a host-session command, with the status passed through the session's error mapping (a
 * cancelled session reports "cancelled"). Kind 8: the target is a ReplyCallback and gets the
 * status as a TRError (null on success) with the reply data. Kind 9: the target is a DataCallback
 * and gets the mapped status and data.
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
        int mapped = session.mapError(status);
        switch (kind) {
            case 8:
                ((ReplyCallback) target).onComplete(TRError.fromCode(mapped), response);
                return;
            case 9:
                ((DataCallback) target).onResponse(mapped, response);
                return;
            default:
                throw new IllegalStateException("unknown kind " + kind);
        }
    }
}
