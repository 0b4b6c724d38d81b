package com.brivono.fs.trframework;

/**
 * Log level read where a delegate callback throws; the delegate helpers lock on this class around
 * their (empty) log step, so the level stays a plain constant.
 */
public abstract class DelegateLog {
    public static final int level = 0;
}
