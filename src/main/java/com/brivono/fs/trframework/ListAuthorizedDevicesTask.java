package com.brivono.fs.trframework;

/**
 * The constructor arguments are ignored; the list comes only from DeviceListTask.
 */
public final class ListAuthorizedDevicesTask extends DeviceListTask {
    public ListAuthorizedDevicesTask(long first, long second) {
    }
}
