package com.brivono.fs.trframework;

/**
 * Switch table from a session's connection mode ordinal to the case numbers TRDevice uses to
 * report its connection state. Mode 1 (ordinal 0, idle) is case 1, which reports Disconnected;
 * modes 2 to 4 (connecting, discovering services, setting up characteristics) are cases 3 to 5,
 * mode 5 (connected) case 6, mode 6 (authenticating) case 7, mode 7 (authenticated) case 8 and
 * modes 8 to 10 (tearing down) cases 9 to 11.
 */
public abstract class StateSwitchMap {
    public static final int[] cases = {1, 3, 4, 5, 6, 7, 8, 9, 10, 11};
}
