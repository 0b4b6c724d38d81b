package com.brivono.fs.trframework;

/**
 * Receives a loaded broker config together with a status code.
 */
public interface ConfigLoadListener {
    void onLoaded(TRBrokerConfig config, int status);

    /**
     * The config read ended; same as onLoaded.
     */
    default void onConfigResult(TRBrokerConfig config, int status) {
        onLoaded(config, status);
    }
}
