package com.brivono.fs.trframework;

/**
 * Device a server error refers to, passed to TRErrorNotifier.parseError so the error can name it.
 */
public final class DeviceRecord {
    public final TRDevice device;

    public DeviceRecord(TRDevice device) {
        this.device = device;
    }
}
