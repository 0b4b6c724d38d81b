/*
 * Marker type with no methods, for receivers of scan events.
 */
package com.brivono.fs.trframework;

public interface ScanEventListener {
}
