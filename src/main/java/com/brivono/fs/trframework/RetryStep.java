/*
 * Continues an audit log read after an intermediate step. A non-zero result ends the read through
 * notifyFailure. A result of 0 calls readAuditLog again with the same attempt value and a retry
 * count raised by one, passing on the listener and the completion callback.
 */
package com.brivono.fs.trframework;

import java.util.Objects;

public final class RetryStep implements SafeIntAction {
  public final TRBrokerSession session;
  public final CompletionCallback target;
  public final int attempt;
  public final int retryCount;
  public final TotalAuditLogListener callback;

  public RetryStep(final TRBrokerSession session, final CompletionCallback target, final int attempt, final int retryCount, final TotalAuditLogListener callback) {
    super();
    this.session = session;
    this.target = target;
    this.attempt = attempt;
    this.retryCount = retryCount;
    this.callback = callback;
  }

  @Override
  public final void invoke(final int result) {
    final TRBrokerSession session = this.session;
    final CompletionCallback completionCallback = this.target;
    final int attempt = this.attempt;
    final int retryCount = this.retryCount;
    final TotalAuditLogListener totalAuditLogListener = this.callback;
    Objects.requireNonNull(session);
    if (result != 0) {
      TRBrokerSession.notifyFailure(completionCallback);
      return;
    }
    // Example: a step built with retryCount 2 reads again with 3, so each pass through this step
    // raises the count readAuditLog sees.
    session.readAuditLog(attempt, retryCount + 1, totalAuditLogListener, completionCallback);
  }
}
