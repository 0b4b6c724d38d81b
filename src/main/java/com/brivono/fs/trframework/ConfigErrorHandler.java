/*
 * Turns an error callback into a completion notification on the owning listener. It reports the
 * first config together with the error and a null result, and both kinds behave identically.
 */
package com.brivono.fs.trframework;

import java.util.Objects;

public final class ConfigErrorHandler implements ErrorCallback {
	public final int kind;
	public final TrackedCompletionListener owner;
	public final TRBrokerConfig[] configs;

	public ConfigErrorHandler(TrackedCompletionListener owner, TRBrokerConfig[] configs, int kind) {
		this.kind = kind;
		this.owner = owner;
		this.configs = configs;
	}

	@Override
	public final void onError(TRError error, TRDeviceStatus deviceStatus) {

		switch (kind) {
			case 0: {
				TrackedCompletionListener owner = this.owner;
				TRBrokerConfig config = configs[0];
				// A null device status throws here, so no completion is sent; an empty configs
				// array fails just before this check.
				Objects.requireNonNull(deviceStatus);
				TrackedCompletionListener.notifyCompletion(owner, config, error, null);
				break;
			}
			default: {
				TrackedCompletionListener owner = this.owner;
				TRBrokerConfig config = configs[0];
				Objects.requireNonNull(deviceStatus);
				TrackedCompletionListener.notifyCompletion(owner, config, error, null);
				break;
			}
		}
	}
}
