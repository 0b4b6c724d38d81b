package com.brivono.fs.trframework;

import org.json.JSONObject;

public abstract class TRErrorNotifier {
	
	private static TRErrorNotifier instance;

	/**
	 * The shared notifier: it holds the delegate that hears framework errors and turns a server's
	 * error answer into a TRError.
	 */
	public static synchronized TRErrorNotifier getInstance() {
		if (instance == null) {
			instance = new TRErrorNotifier() {
				TRFramework.TRErrorDelegate delegate;

				@Override
				public void setErrorDelegate(TRFramework.TRErrorDelegate delegate) {
					this.delegate = delegate;
				}

				@Override
				public TRError parseError(JSONObject json, DeviceRecord device) {
					String message = json == null ? null : json.optString("error", null);
					return new TRError(TRFrameworkError.TRFrameworkErrorSyncFailure, message, null, null, null);
				}
			};
		}
		return instance;
	}

	public abstract void setErrorDelegate(TRFramework.TRErrorDelegate delegate);
	
	public abstract TRError parseError(JSONObject json, DeviceRecord device);
	
	/**
	 * Continues after a command answered with a non-empty payload: nothing went wrong, so the
	 * delegate is told of success, a null error.
	 */
	public void proceed(TRFramework.TRErrorDelegate delegate) {
		notifyError(delegate, null);
	}

	/**
	 * A null delegate is skipped, and an exception thrown by the delegate is swallowed.
	 */
	public static void notifyError(TRFramework.TRErrorDelegate delegate, TRError error) {
		if(delegate != null) {
			try {
				delegate.onComplete(error);
			} catch (Exception e) {
				int level = DebugLog.DEFAULT_LEVEL;
			}
		}
	}
}
