package com.brivono.fs.trframework;

/**
 * Told when a config load finished; carries the step to continue with.
 */
public final class BrokerConfigLoader {
    public final SafeIntAction next;

    public BrokerConfigLoader(SafeIntAction next) {
        this.next = next;
    }

    public static void onConfigLoaded(BrokerConfigLoader loader, int status) {
        if (loader != null) {
            TRBrokerSession.invokeSafely(loader.next, status);
        }
    }
}
