package com.brivono.fs.trframework;

/**
 * Debug log levels read on error paths (error notification, device list tasks).
 */
public abstract class DebugLog {
    public static final int DEFAULT_LEVEL = 0;
    public static final int logLevel = 0;
}
