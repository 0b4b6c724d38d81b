package com.brivono.fs.trframework;

/**
 * Receives a raw reply from the lock, or the error that stopped it.
 */
public interface ByteResponseCallback {
    void onComplete(TRError error, byte[] data);
}
