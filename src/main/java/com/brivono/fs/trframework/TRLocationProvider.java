package com.brivono.fs.trframework;

import android.location.Location;

/**
 * Supplied by the app so the framework can stamp device status and tracking with the phone's
 * position. The framework never asks for permissions itself; a provider that has no fix returns
 * null.
 */
public interface TRLocationProvider {

    /**
     * The phone's last known location, or null when none is available.
     */
    Location getLocation();
}
