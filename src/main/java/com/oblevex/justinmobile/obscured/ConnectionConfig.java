package com.oblevex.justinmobile.obscured;

/** Flags of one BLE connection, shared by the connection manager and the protocol session. */
public class ConnectionConfig {

    public volatile boolean running;
    public volatile boolean connected;
    public volatile boolean restartRequested;
    public volatile boolean retryBlocked;

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    /** Set once the lock has exchanged data: a disconnection then ends the session with its result. */
    public boolean isRestartRequested() {
        return restartRequested;
    }

    public void setRestartRequested(boolean restartRequested) {
        this.restartRequested = restartRequested;
    }

    /** Set once the key has been handed to the lock: a lost connection is then not retried. */
    public boolean isRetryBlocked() {
        return retryBlocked;
    }

    public void setRetryBlocked(boolean retryBlocked) {
        this.retryBlocked = retryBlocked;
    }
}
