/*
 * Declares a single callback that receives a status code and a byte array.
 */
package com.brivono.fs.trframework;

public interface MemoryReadCallback {
    void onData(final int status, final byte[] data);
}
