package com.brivono.fs.trframework;

/**
 * Last step of a config read: hands the config and the result to the listener.
 */
public final class ConfigResultAction implements SafeIntAction {
    public final ConfigLoadListener listener;
    public final TRBrokerConfig config;
    public final int kind;

    public ConfigResultAction(ConfigLoadListener listener, TRBrokerConfig config, int kind) {
        this.listener = listener;
        this.config = config;
        this.kind = kind;
    }

    @Override
    public final void invoke(int value) {
        listener.onLoaded(config, value);
    }
}
