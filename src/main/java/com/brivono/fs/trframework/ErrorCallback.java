/*
 * Callback receiving a TRError and a TRDeviceStatus, which may be null.
 */
package com.brivono.fs.trframework;

public interface ErrorCallback
{
    void onError(TRError error, TRDeviceStatus status);
}
