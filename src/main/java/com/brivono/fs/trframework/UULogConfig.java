/*
 * Holds a log level fixed at 0 and builds a "UULog" HandlerWorkerThread when the class loads.
 */
package com.brivono.fs.trframework;

public abstract class UULogConfig {
    public static final int logLevel;

    static {
        logLevel = 0;
        new HandlerWorkerThread("UULog");
    }
}
