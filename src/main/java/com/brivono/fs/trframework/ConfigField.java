package com.brivono.fs.trframework;

/**
 * JSON key names of a {@link TRDeviceName} as it is parcelled. Each value is the key name itself,
 * matching the literal keys that the TRDeviceName(Parcel) constructor reads back.
 */
public final class ConfigField {
    public static final String accessCategoryId = "accessCategoryId";
    public static final String ownerId = "ownerId";
    public static final String beaconPeriodMs = "beaconPeriodMs";
    public static final String beaconTxPower = "beaconTxPower";
    public static final String description = "description";
    public static final String deviceName = "deviceName";
    public static final String deviceNameId = "deviceNameId";
    public static final String gpsLatitude = "gpsLatitude";
    public static final String gpsLongitude = "gpsLongitude";
    public static final String iBeaconEnabled = "iBeaconEnabled";
    public static final String eventDataEnabled = "eventDataEnabled";
    public static final String iBeaconUuid = "iBeaconUuid";
    public static final String iBeaconMajor = "iBeaconMajor";
    public static final String iBeaconMinor = "iBeaconMinor";
    public static final String iBeaconPower = "iBeaconPower";
    public static final String assignedDeviceSerial = "assignedDeviceSerial";
    public static final String owner = "owner";

    private ConfigField() {
    }
}
