package callback;

import com.brivono.fs.trframework.AesCipher;
import com.brivono.fs.trframework.TRBrokerSession;

/**
 * Runs a session step on the thread it is handed to. Kind 10: the link is up, so the session
 * advances to its next stage (notifications, then the handshake); the handshake object is the
 * continuation the connect callback prepared for it.
 */
public final class SessionRunnable implements Runnable {
    public final TRBrokerSession session;
    public final AesCipher handshake;
    public final int kind;

    public SessionRunnable(TRBrokerSession session, AesCipher handshake, int kind) {
        this.session = session;
        this.handshake = handshake;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 10:
                session.proceed();
                return;
            default:
                throw new IllegalStateException("unknown kind " + kind);
        }
    }
}
