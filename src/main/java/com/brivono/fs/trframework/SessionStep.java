package com.brivono.fs.trframework;

/**
 * A step of the session's own sequence; kind picks which one. Kind 1 authenticates once the
 * challenge is in place, kind 9 completes the operation after the audit back-read.
 */
public final class SessionStep implements SafeIntAction, CompletionCallback {
    public final TRBrokerSession session;
    public final int kind;

    public SessionStep(TRBrokerSession session, int kind) {
        this.session = session;
        this.kind = kind;
    }

    @Override
    public final void invoke(int value) {
        if (value != 0) {
            session.finish(value);
            return;
        }
        switch (kind) {
            case 1:
                // The authentication reply decides whether the session proceeds.
                session.prepareCommand(new BrokerStepCallback(session, new TRTimerCallback(session, 3), 0));
                return;
            default:
                session.completeOperation();
        }
    }

    @Override
    public final void onFinished() {
        invoke(0);
    }
}
