/*
 * Receives a loaded broker config, stores it in a shared one-element array and reports the result
 * code to a BrokerConfigLoader.
 */
package com.brivono.fs.trframework;

public final class ConfigCallback implements ConfigLoadListener {
    public final int kind;
    /**
     * One-element array used as an output slot; only index 0 is written.
     */
    public final TRBrokerConfig[] configs;
    public final BrokerConfigLoader loader;

    /**
     * Continues with next once the config is stored.
     */
    public ConfigCallback(TRBrokerConfig[] configs, SafeIntAction next, int kind) {
        this(configs, new BrokerConfigLoader(next), kind);
    }

    public ConfigCallback(TRBrokerConfig[] configs, BrokerConfigLoader loader, int kind) {
        this.kind = kind;
        this.configs = configs;
        this.loader = loader;
    }

    @Override
    public final void onLoaded(TRBrokerConfig config, int errorCode) {
        // Both kinds act the same: a config is stored only for error code 0, and the loader is
        // notified with the code whatever it is, so a failure leaves configs[0] as it was.
        switch (kind) {
            case 0: {
                TRBrokerConfig[] configs = this.configs;
                BrokerConfigLoader loader = this.loader;
                if (errorCode == 0) {
                    configs[0] = config;
                }
                BrokerConfigLoader.onConfigLoaded(loader, errorCode);
                return;
            }
            default: {
                TRBrokerConfig[] configs = this.configs;
                BrokerConfigLoader loader = this.loader;
                if (errorCode == 0) {
                    configs[0] = config;
                }
                BrokerConfigLoader.onConfigLoaded(loader, errorCode);
                return;
            }
        }
    }
}
