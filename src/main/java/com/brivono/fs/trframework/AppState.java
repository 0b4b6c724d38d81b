/*
 * Three constants naming an application state; the enum holds no fields or behavior.
 */
package com.brivono.fs.trframework;

public enum AppState {
    Unknown,
    Foreground,
    Background
}
