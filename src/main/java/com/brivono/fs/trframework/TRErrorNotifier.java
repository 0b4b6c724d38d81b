package com.brivono.fs.trframework;

import org.json.JSONObject;

public abstract class TRErrorNotifier {
	
	// No shared instance is provided.
	public static synchronized TRErrorNotifier getInstance() {
		return null;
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
