package com.brivono.fs.trframework;

/**
 * Log level of the framework facade; read where TRFramework swallows an exception.
 */
public abstract class FrameworkLog {
    public static final int level = 0;
}
