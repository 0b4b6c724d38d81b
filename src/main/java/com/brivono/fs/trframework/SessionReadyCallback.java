/*
 * Notified with the session and its device status once a session is ready.
 */
package com.brivono.fs.trframework;

public interface SessionReadyCallback {
    void onSessionReady(TRBrokerSession session, TRDeviceStatus status);
}
