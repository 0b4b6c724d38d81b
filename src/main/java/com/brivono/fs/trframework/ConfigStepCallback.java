package com.brivono.fs.trframework;

/**
 * Continues a config read after readConfiguration: a failure goes to the listener, success runs
 * the next ConfigLoadStep stage.
 */
public final class ConfigStepCallback implements SafeIntAction {
    public final TRBrokerSession session;
    public final TRBrokerConfig config;
    public final ConfigLoadListener listener;
    public final int stage;

    public ConfigStepCallback(TRBrokerSession session, TRBrokerConfig config, ConfigLoadListener listener, int stage) {
        this.session = session;
        this.config = config;
        this.listener = listener;
        this.stage = stage;
    }

    @Override
    public final void invoke(int value) {
        if (value != 0) {
            listener.onLoaded(config, value);
            return;
        }
        new ConfigLoadStep(session, config, listener, stage).invoke(0);
    }
}
