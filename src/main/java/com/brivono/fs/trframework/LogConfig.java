package com.brivono.fs.trframework;

/**
 * Log levels of the scanner and model classes. Callers read one of the two levels and lock on this
 * class for their log step, like {@link UULogConfig}.
 */
public abstract class LogConfig {
    public static final int level = 0;
    public static final int logLevel = 0;
}
