/*
 * Outcome a peripheral filter gives for a scanned device: ignore it this once, ignore it from now
 * on, or discover it.
 */
package com.brivono.fs.trframework;

public enum UUPeripheralFilter$Result {
    IgnoreOnce,
    IgnoreForever,
    Discover;

    UUPeripheralFilter$Result() {
    }
}
