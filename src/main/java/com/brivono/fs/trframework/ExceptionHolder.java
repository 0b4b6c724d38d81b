/*
 * Mutable holder for one Exception; error stays null until it is set.
 */
package com.brivono.fs.trframework;

public final class ExceptionHolder {
    public Exception error;
}
