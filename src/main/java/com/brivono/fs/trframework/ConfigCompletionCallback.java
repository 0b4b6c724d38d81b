package com.brivono.fs.trframework;

/**
 * Ends a config request: on success the config lands in slot 0 of the shared array, and next gets
 * the result either way.
 */
public final class ConfigCompletionCallback implements SafeIntAction {
    public final TRBrokerConfig[] configs;
    public final TRBrokerConfig config;
    public final SafeIntAction next;
    public final int kind;

    public ConfigCompletionCallback(TRBrokerConfig[] configs, TRBrokerConfig config, SafeIntAction next, int kind) {
        this.configs = configs;
        this.config = config;
        this.next = next;
        this.kind = kind;
    }

    @Override
    public final void invoke(int value) {
        if (value == 0) {
            configs[0] = config;
        }
        TRBrokerSession.invokeSafely(next, value);
    }
}
