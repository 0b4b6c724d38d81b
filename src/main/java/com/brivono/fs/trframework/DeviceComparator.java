/*
 * Orders TRDevice objects by one field chosen at construction: key 0 average RSSI, 1 broker
 * battery level, 2 time since last update, 3 serial number, and any other value the device name.
 */
package com.brivono.fs.trframework;

import java.util.Comparator;

public final class DeviceComparator implements Comparator {
    public final int _key;
    /**
     * Passed to TRDevice.compareInt and compareLong for the numeric keys; for names it picks the
     * argument order.
     */
    public final boolean descending;

    public DeviceComparator(boolean descending, int key) {
        this._key = key;
        this.descending = descending;
    }

    public final int compareDevices(TRDevice device, TRDevice device2) {
        int key = this._key;
        int sortValue = 0;
        switch (key) {
            case 0:
                // A null on either side makes the two devices compare equal.
                return device != null && device2 != null
                        ? TRDevice.compareInt(device.getAverageRssiValue(), device2.getAverageRssiValue(), descending) : sortValue;
            case 1:
                return device != null && device2 != null
                        ? TRDevice.compareInt(device.getBrokerBatteryLevel(), device2.getBrokerBatteryLevel(), descending) : sortValue;
            case 2:
                return device != null && device2 != null
                        ? TRDevice.compareLong(device.getTimeSinceLastUpdate(), device2.getTimeSinceLastUpdate(), descending) : sortValue;
            case 3:
                return device != null && device2 != null
                        ? TRDevice.compareLong(device.getSerialNumberAsLong(), device2.getSerialNumberAsLong(), descending) : sortValue;
            default:
                // Names compare case-insensitively with null as the empty string, so "abc" and
                // "ABC" are equal; when descending is true the names are compared in argument
                // order, otherwise reversed.
                if (device != null && device2 != null) {
                    String deviceName = device.getDeviceName();
                    String deviceName2 = device2.getDeviceName();
                    sortValue = descending ? String.CASE_INSENSITIVE_ORDER.compare(deviceName == null ? "" : deviceName,
                            deviceName2 == null ? "" : deviceName2)
                            : String.CASE_INSENSITIVE_ORDER.compare(deviceName2 == null ? "" : deviceName2,
                            deviceName == null ? "" : deviceName);
                }
                return sortValue;
        }
    }

    @Override
    public final int compare(Object device, Object device2) {
        // Every key takes the same route: both arguments are cast to TRDevice, so another type
        // throws ClassCastException, and compareDevices decides.
        switch (_key) {
            case 0:
                return compareDevices((TRDevice) device, (TRDevice) device2);
            case 1:
                return compareDevices((TRDevice) device, (TRDevice) device2);
            case 2:
                return compareDevices((TRDevice) device, (TRDevice) device2);
            case 3:
                return compareDevices((TRDevice) device, (TRDevice) device2);
            default:
                return compareDevices((TRDevice) device, (TRDevice) device2);
        }
    }
}
