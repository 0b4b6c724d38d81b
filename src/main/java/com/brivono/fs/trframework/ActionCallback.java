/*
 * Callback that receives the broker session once it has started.
 */
package com.brivono.fs.trframework;

public interface ActionCallback {
    void onSessionStarted(TRBrokerSession brokerSession);
}
