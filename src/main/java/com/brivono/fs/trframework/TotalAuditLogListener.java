/*
 * Defines a callback for a changed total audit log read count. Its static helper calls the
 * callback only when a listener is given and catches any Exception it throws, so listener failures
 * never reach the caller.
 */
package com.brivono.fs.trframework;

public interface TotalAuditLogListener {
    void onTotalAuditLogReadChanged(int i);
  
    static void notifyTotalAuditLogReadChanged(final TotalAuditLogListener totalAuditLogListener, final int count) {
      if (totalAuditLogListener != null) {
        try {
          totalAuditLogListener.onTotalAuditLogReadChanged(count);
        }
        catch (Exception ex) {
          // Failures in the listener are swallowed
          final int logLevel = LifecycleLock.logLevel;
          synchronized (LifecycleLock.class) {
          }
        }
      }
    }
}
