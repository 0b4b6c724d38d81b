/*
 * Prepares a broker session according to kind. Kind 0 queues a ConfigCallback over the given
 * configs. Any other kind builds a fresh config from the session's advertised status and device,
 * requests it, and finishes through ConfigCompletionCallback.
 */
package com.brivono.fs.trframework;

public final class BrokerConfigRequest implements BrokerPreparer {
	public final int kind;
	public final TRBrokerConfig[] configs;

	public BrokerConfigRequest(TRBrokerConfig[] configs, int kind) {
		this.kind = kind;
		this.configs = configs;
	}

	@Override
	public final void prepareBroker(TRBrokerSession session, SafeIntAction callback) {
		switch (kind) {
			case 0: {
				TRBrokerConfig[] configs = this.configs;
				session.enqueue(new ConfigCallback(configs, callback, 0));
				break;
			}
			default: {
				TRBrokerConfig[] configs = this.configs;
				TRBrokerConfig target = new TRBrokerConfig();
				target.copyFromAdvertisement(session.status);
				target.copyFromDevice(session.getDevice());
				session.requestConfig(target, new ConfigCompletionCallback(configs, target, callback, 2));
				break;
			}
		}
	}
}
