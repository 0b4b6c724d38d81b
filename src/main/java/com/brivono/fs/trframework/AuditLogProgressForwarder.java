/*
 * Adapts a TotalAuditLogListener: each change to the audit-log read count goes to the wrapped
 * delegate through the interface's static notify helper.
 */
package com.brivono.fs.trframework;

public final class AuditLogProgressForwarder implements TotalAuditLogListener {
    public final int kind;
    public final TotalAuditLogListener delegate;

    public AuditLogProgressForwarder(TotalAuditLogListener delegate, int kind) {
        this.kind = kind;
        this.delegate = delegate;
    }

    @Override
    public final void onTotalAuditLogReadChanged(int i) {
        // Every kind value takes the same path, so kind does not change what the delegate
        // receives.
        switch (kind) {
            case 0:
                TotalAuditLogListener.notifyTotalAuditLogReadChanged(delegate, i);
                return;
            default:
                TotalAuditLogListener.notifyTotalAuditLogReadChanged(delegate, i);
                return;
        }
    }
}
