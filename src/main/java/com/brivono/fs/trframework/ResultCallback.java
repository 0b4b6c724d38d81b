/*
 * Callback handed the TRBrokerSession once a session has started.
 */
package com.brivono.fs.trframework;

public interface ResultCallback
{
    void onSessionStarted(TRBrokerSession session);
}
