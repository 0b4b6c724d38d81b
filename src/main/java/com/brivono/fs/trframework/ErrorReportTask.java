/*
 * Runnable that captures an error and its delegate, so that the framework's notifyError runs
 * wherever the task is executed.
 */
package com.brivono.fs.trframework;

public final class ErrorReportTask implements Runnable {

	public final TRFramework owner;
	public final TRError error;
	public final TRFramework.TRErrorDelegate delegate;

	public ErrorReportTask(TRFramework owner, TRError error, TRFramework.TRErrorDelegate delegate) {
		this.owner = owner;
		this.error = error;
		this.delegate = delegate;
	}

	@Override
	public final void run() {
		owner.notifyError(error, delegate);
	}
}
