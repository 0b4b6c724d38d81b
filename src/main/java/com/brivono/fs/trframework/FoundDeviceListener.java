package com.brivono.fs.trframework;

/**
 * Holds the callback a found device's next GATT step reports to.
 */
public class FoundDeviceListener {
    public final DeviceCallback next;

    public FoundDeviceListener(DeviceCallback next) {
        this.next = next;
    }
}
