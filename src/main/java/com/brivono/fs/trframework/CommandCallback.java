package com.brivono.fs.trframework;

/**
 * Marker interface with no members.
 */
public interface CommandCallback {
}
