/*
 * Notified with the session once a broker session has started.
 */
package com.brivono.fs.trframework;

public interface SessionStartCallback {
    void onSessionStarted(TRBrokerSession session);
}
