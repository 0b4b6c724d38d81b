package tasks;

import com.brivono.fs.trframework.TRFramework;

/**
 * Delivers an int to a delegate when run (posted to the main thread by the caller). Kind 2: the
 * target is a DKReadAuditLogProgressDelegate and the value the audit log entries read so far.
 */
public final class IntCallbackRunnable implements Runnable {
    public final Object target;
    public final int value;
    public final int kind;

    public IntCallbackRunnable(Object target, int value, int kind) {
        this.target = target;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 2:
                ((TRFramework.DKReadAuditLogProgressDelegate) target).onTotalAuditLogReadChanged(value);
                return;
            default:
                throw new IllegalStateException("unknown kind " + kind);
        }
    }
}
