package com.brivono.fs.trframework;

/**
 * JSON text of a broker config, for the debug log of a config write.
 */
public abstract class BrokerConfigSerializer {

    /**
     * The config's JSON form (TRBrokerConfig.toJsonObject), or "null" without a config.
     */
    public static String serialize(TRBrokerConfig config) {
        return (config == null) ? "null" : config.toJsonObject().toString();
    }
}
