package com.brivono.fs.trframework;

import org.json.JSONObject;

/**
 * Runnable that passes a ping result, with its time value and delegate, to the framework.
 */
public final class PingResponseTask implements Runnable {

	public final TRFramework framework;
	public final TRError error;
	public final JSONObject json;
	public final long timestamp;
	public final TRFramework.TRPingDelegate delegate;

	public PingResponseTask(TRFramework framework,
			TRError error,
			JSONObject json, long timestamp,
			TRFramework.TRPingDelegate delegate) {
		this.framework = framework;
		this.error = error;
		this.json = json;
		this.timestamp = timestamp;
		this.delegate = delegate;
	}

	@Override
	public final void run() {
		TRFramework.notifyPingComplete(
				framework,
				error,
				json, timestamp,
				delegate);
	}
}
