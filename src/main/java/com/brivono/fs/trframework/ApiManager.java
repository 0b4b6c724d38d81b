package com.brivono.fs.trframework;

/**
 * Owner recorded on a command callback of an RSSI read; the RSSI handler only checks that it is
 * present before it notifies the connection.
 */
public final class ApiManager {
}
