/*
 * Links a TRHostSession to its broker session's lifecycle. When the broker session starts, it
 * gives the device status a new request, clears the broker time, requests location and marks the
 * host session active, then posts the start to the host's delegate. When the broker session is
 * ready, the host session is finished with the error derived from the device status.
 */
package com.brivono.fs.trframework;

import java.util.HashMap;
import java.util.Objects;

import requests.RequestBuilder;

public final class HostSessionCallbacks implements ResultCallback, SessionReadyCallback {
  public final TRHostSession hostSession;

  public HostSessionCallbacks(final TRHostSession hostSession) {
    super();
    this.hostSession = hostSession;
  }

  @Override
  public final void onSessionStarted(final TRBrokerSession brokerSession) {
    final TRHostSession hostSession = this.hostSession;
    final HashMap activeSessions = TRHostSession.activeSessions;
    Objects.requireNonNull(hostSession);
    brokerSession.status.request = RequestBuilder.build();
    final TRDeviceStatus status = brokerSession.status;
    Objects.requireNonNull(status);
    status.brokerTime = 0L;
    status.requestLocation();
    // The broker session is up, so the host session becomes usable; its delegate hears it on
    // the posting thread, never inside the transport callback.
    hostSession.active = true;
    final TRHostSession.SessionDelegate delegate = hostSession.sessionDelegate;
    // With no delegate the host session still becomes active; only the notification is skipped.
    if (delegate != null) {
      com.evrivo.developmentkit.AppPrefs.post(() -> delegate.onSessionStarted(hostSession));
    }
  }

  @Override
  public final void onSessionReady(final TRBrokerSession brokerSession, final TRDeviceStatus trDeviceStatus) {
    final TRHostSession hostSession = this.hostSession;
    final HashMap activeSessions = TRHostSession.activeSessions;
    Objects.requireNonNull(hostSession);
    // TRError.fromResult turns the device status into the error, if any, that finishSession
    // receives.
    hostSession.finishSession(TRError.fromResult(trDeviceStatus));
  }
}
