package com.brivono.fs.trframework;

/**
 * Whether a discovery session logs the beacons it sees. Discovery requests default to
 * {@link #Off}; the mode is only carried on the request and read back through its getter.
 */
public enum TRBeaconLoggingMode {
    /**
     * Seen beacons are not logged.
     */
    Off
}
