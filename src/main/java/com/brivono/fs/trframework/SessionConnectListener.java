/*
 * Reacts to a broker session's link connecting or dropping. On connect it honours a close request,
 * waits the configured delay, then schedules the AES handshake on the link's executor via the main
 * thread. On disconnect it records the failure and an exit code on the session status, closes the
 * link, and stops or restarts the session depending on its retries.
 */
package com.brivono.fs.trframework;

import async.ExecutorTask;
import callback.SessionRunnable;
import failure.FailureInfo;
import json.JsonUtils;
import mode.ModeConverter;

import java.util.UUID;

public final class SessionConnectListener implements SessionStateListener {
    public final TRBrokerSession owner;
    public final long delayMillis;
    public final long timeout;

    public SessionConnectListener(TRBrokerSession brokerSession, long delayMillis, long timeout) {
        this.owner = brokerSession;
        this.delayMillis = delayMillis;
        this.timeout = timeout;
    }

    @Override
    public final void onConnected(PeripheralBase peripheral) {
        // A session closed before the link came up is finished instead of starting the handshake.
        if (this.owner.closed) {
            UUID uuid = TRBrokerSession.SESSION_UUID;
            this.owner.finish();
            return;
        }
        long delay = this.delayMillis;
        if (delay > 0) {
            UUID uuid = TRBrokerSession.SESSION_UUID;
            com.evrivo.developmentkit.SessionHelpers.sleep(delay);
            // Closed is checked again because the session can be closed during the sleep.
            if (this.owner.closed) {
                this.owner.finish();
                return;
            }
        }
        TRBrokerSession session = this.owner;
        AesCipher handshake = new AesCipher(this);
        DeviceLink link = session.link;
        SessionRunnable runnable = new SessionRunnable(session, handshake, 10);
        LinkExecutor executor = LinkExecutors.executorFor(link);
        // Without an executor for the link no handshake is scheduled.
        if (executor != null) {
            com.evrivo.developmentkit.SessionHelpers.runOnMainThread(new ExecutorTask(executor, runnable, 20));
        }
    }

    @Override
    public final void onDisconnected(PeripheralBase peripheral, FailureInfo failureReason) {
        peripheral.disconnect();
        JsonUtils.logFailure(failureReason);
        TRBrokerSession brokerSession = this.owner;
        int mode = brokerSession.connectionMode;
        UUID uuid = TRBrokerSession.SESSION_UUID;
        TRDeviceStatus status = brokerSession.status;
        status.failureReason = failureReason;
        int exitCode = status.exitCode;
        // Only a session without an exit code yet gets one derived from its connection mode
        if (exitCode == 0) {
            // Example: a mode mapped to case 5 gets 39457 after a Timeout failure and 39471 after
            // any other; modes mapped to cases 1–3 get 39447, and the rest keep 0.
            switch (TRFrameworkErrorSwitchMap.deviceStateMap[ModeConverter.ordinal(mode)]) {
                case 1:
                case 2:
                case 3:
                    exitCode = 39447;
                    break;
                case 4:
                case 5:
                case 6:
                case 7: {
                    FailureInfo lastFailure = status.failureReason;
                    if (lastFailure != null && (TRFailureReason) lastFailure.reason == TRFailureReason.Timeout) {
                        exitCode = 39457;
                        break;
                    }
                    exitCode = 39471;
                    break;
                }
                default:
                    break;
            }
        }
        // The exit code is stored before the link closes and the session stops or restarts, so
        // both see it.
        status.exitCode = exitCode;
        this.owner.link.close();
        // When the retries are exhausted the session is stopped, and otherwise it is restarted.
        if (this.owner.retriesExhausted()) {
            this.owner.stopSession("doStartSession.onDisconnected");
        } else {
            this.owner.restartSession();
        }
    }
}
