/*
 * Process-wide holder of five HashMaps (sessions, devices, callbacks, timers, pending), created
 * eagerly in the static initializer so getInstance always returns the same object. getInstance is
 * synchronized, but the maps are plain HashMaps with no locking of their own.
 */
package com.brivono.fs.trframework;

import java.util.HashMap;

public final class DeviceRegistry {
    public static final DeviceRegistry instance;
    public final HashMap callbacks;
    public final HashMap devices;
    public final HashMap pending;
    public final HashMap sessions;
    public final HashMap timers;

    static {
        instance = new DeviceRegistry();
    }

    public DeviceRegistry() {
        this.sessions = new HashMap();
        this.devices = new HashMap();
        this.callbacks = new HashMap();
        this.timers = new HashMap();
        this.pending = new HashMap();
    }

    public static synchronized DeviceRegistry getInstance() {
        return instance;
    }
}
