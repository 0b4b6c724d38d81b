package com.brivono.fs.trframework;

import java.util.ArrayList;

/**
 * Bookkeeping a session keeps across its connection attempts: retry budget, the lock's counter and
 * which devices took part.
 */
public final class SessionState {
    /**
     * Connection state when the last counter reply arrived (1 = not yet authenticated).
     */
    public int connectionState = 1;
    /**
     * Command counter reported by the lock; replies must not go backwards.
     */
    public long deviceCounter;
    /**
     * Set once the lock confirmed the state the app believed it was in.
     */
    public boolean stateConfirmed;
    /**
     * How many connection attempts a session may make before giving up.
     */
    public int retryCount = 3;
    /**
     * Ids of the devices that took part in this session.
     */
    public ArrayList deviceIds = new ArrayList();
    /**
     * Local time in seconds when the session was started, used as the write timestamp of config
     * blocks.
     */
    public long timestamp;
    /**
     * The number this host goes by towards the lock (the credential's row number when known).
     */
    public long deviceNumber;
}
