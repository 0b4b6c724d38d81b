/*
 * Single-method interface that maps a peripheral to a filter result.
 */
package com.brivono.fs.trframework;

public interface PeripheralFilter {
    UUPeripheralFilter$Result filter(PeripheralBase peripheralBase);
}
