/*
 * Process-wide map of cached broker sessions, guarded by synchronizing on the map itself; each
 * entry carries an expiry time in epoch milliseconds.
 */
package com.brivono.fs.trframework;

import java.util.HashMap;
import java.util.Locale;

public final class SessionCache {
    public static final HashMap sessionCache = new HashMap<>();
    public long sessionId;
    public String label;
    public long expiryTime;
    public BrokerSessionRecord broker;
    public TRBrokerSession session;

    public static void evict(SessionCache cache) {
        synchronized (sessionCache) {
            // The key is the session id in decimal, formatted with Locale.US so the digits are
            // ASCII; 42 becomes "42".
            sessionCache.remove(String.format(Locale.US, "%d", Long.valueOf(cache.sessionId)));
        }
    }

    public static SessionCache getCached(TRDevice device) {
        SessionCache cached;
        synchronized (sessionCache) {
            SessionCache entry = (SessionCache) sessionCache.get(device.getSerialNumber());
            // Expired entries, those with expiryTime earlier than now, are removed from the map as
            // a side effect of this lookup.
            if (entry != null && entry.expiryTime < System.currentTimeMillis()) {
                sessionCache.remove(device.getSerialNumber());
            }
            cached = entry;
        }
        return cached;
    }

    /**
     * The live cache entry for the device, or null when there is none or it has expired; unlike
     * getCached it leaves the map alone.
     */
    public static SessionCache lookup(TRDevice device) {
        if (device == null) {
            return null;
        }
        synchronized (sessionCache) {
            SessionCache entry = (SessionCache) sessionCache.get(device.getSerialNumber());
            // An entry expiring exactly now still counts as live.
            return entry != null && entry.expiryTime >= System.currentTimeMillis() ? entry : null;
        }
    }
}
