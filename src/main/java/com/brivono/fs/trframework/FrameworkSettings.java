package com.brivono.fs.trframework;

/**
 * Process-wide framework settings that models read without holding the framework: the location
 * provider a finished session asks for the phone's position. TRFramework sets it together with its
 * own locationProvider.
 */
public abstract class FrameworkSettings {
    public static TRLocationProvider locationProvider;
}
