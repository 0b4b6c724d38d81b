/*
 * Constants naming device settings such as beacon period and power, GPS coordinates, iBeacon
 * identifiers and owner; no data or behavior is attached.
 */
package com.brivono.fs.trframework;

public enum AuditEntry {
    accessCategoryId,
    ownerId,
    beaconPeriodMs,
    beaconTxPower,
    description,
    deviceName,
    deviceNameId,
    gpsLatitude,
    gpsLongitude,
    iBeaconEnabled,
    eventDataEnabled,
    iBeaconUuid,
    iBeaconMajor,
    iBeaconMinor,
    iBeaconPower,
    assignedDeviceSerial,
    owner
}
