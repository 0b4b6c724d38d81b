package com.brivono.fs.trframework;

/**
 * Prepares a broker session before an operation runs.
 */
public interface BrokerPreparer {
    /**
     * The preparer must invoke next to let the operation go on.
     */
    void prepareBroker(TRBrokerSession session, SafeIntAction next);
}
