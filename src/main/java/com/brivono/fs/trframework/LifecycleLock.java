package com.brivono.fs.trframework;

/**
 * Log state shared by the session callbacks. The callbacks read one of these values and lock on
 * this class around their log step, so a failing callback is recorded without stopping its
 * caller.
 */
public abstract class LifecycleLock {
    public static final int level = 0;
    public static final int generation = 0;
    public static final int logLevel = 0;
    public static final int state = 0;
}
