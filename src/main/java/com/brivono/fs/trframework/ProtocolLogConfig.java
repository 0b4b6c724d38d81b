package com.brivono.fs.trframework;

/**
 * Log level of the command protocol layer (CommandBuffer).
 */
public abstract class ProtocolLogConfig {
    public static final int logLevel = 0;
}
