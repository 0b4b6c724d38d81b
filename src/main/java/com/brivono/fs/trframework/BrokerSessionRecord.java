package com.brivono.fs.trframework;

/**
 * What a cached tethered session remembers about the broker it was opened with, so a reconnect can
 * skip authentication while the cache entry is valid.
 */
public class BrokerSessionRecord {
    public long serialNumber;
    public byte[] sessionKey;
    public long createdTime;
}
