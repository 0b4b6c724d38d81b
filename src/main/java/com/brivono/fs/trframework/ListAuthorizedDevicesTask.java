package com.brivono.fs.trframework;

import java.util.ArrayList;

/**
 * Lists the devices of the stored credentials whose access window overlaps [startDate, endDate]
 * (ms since the epoch); -1 leaves that end of the range open.
 */
public final class ListAuthorizedDevicesTask extends DeviceListTask {
    public final long startDate;
    public final long endDate;

    public ListAuthorizedDevicesTask(long first, long second) {
        this.startDate = first;
        this.endDate = second;
    }

    @Override
    public final ArrayList<TRDevice> loadDevices() {
        ArrayList<TRDevice> result = new ArrayList<>();
        TRFramework framework = TRFramework.sharedInstance();
        if (framework == null) {
            return result;
        }
        for (TRDevice device : framework.loadAuthorizedDevices()) {
            // A credential without a start or end date is open on that side.
            boolean endsBefore = (startDate >= 0L) && (device.accessEndDate != null) && (device.accessEndDate < startDate);
            boolean startsAfter = (endDate >= 0L) && (device.accessStartDate != null) && (device.accessStartDate > endDate);
            if (!endsBefore && !startsAfter) {
                result.add(device);
            }
        }
        return result;
    }
}
