package com.brivono.fs.trframework;

/**
 * Receives a status code and raw data.
 */
public interface DataCallback2 {
    void onData(final int status, final byte[] data);
}
