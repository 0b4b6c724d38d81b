package com.brivono.fs.trframework;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Beacon object that contains the beacon payload and other information such as signal strength, serial number, etc.
 *
 */
public class TRBeacon implements Parcelable
{
    /**
     * Factory for creating instances from a parcel.
     */
    public static final Parcelable.Creator<TRBeacon> CREATOR = new TRParcelCreator(2);

    /** The beacon ID. */
    public long beaconId;

    /** The scan ID used to perform the scan. */
    public String scanId;

    /** The MAC address of the beacon. */
    public String mac;

    /** The received signal strength. */
    public int rssi;

    /** The beacon data bytes. */
    public byte[] beaconData;

    /** The device serial number. */
    public long serialNumber;

    /** The device system code. */
    public long systemCode;

    /** If this is a full beacon. */
    public boolean fullBeacon;

    /** The beacon timestamp. */
    public long timestamp;

    /** If the application was backgrounded. */
    public boolean appBackgrounded;

    /** If the phone was locked. */
    public boolean phoneLocked;

    /** The framework version string. */
    public String frameworkVersion;

    /** The OS version. */
    public String osVersion;

    /** The operating system platform. */
    public String platform;

    /** The capability bits. */
    public String capabilityBits;

    /**
     * Construct a new beacon object using data parcel.
     *
     * @param in the parcel containing the beacon data.
     */
    public TRBeacon(Parcel in)
    {
        // Fields must be read in exactly the order writeToParcel writes them. Reordering either
        // side corrupts every field after the change.
        beaconId = in.readLong();
        scanId = in.readString();
        mac = in.readString();
        rssi = in.readInt();
        beaconData = in.createByteArray();
        serialNumber = in.readLong();
        systemCode = in.readLong();

        // Booleans travel as ints, and only the value 1 is read as true.
        fullBeacon = in.readInt() == 1;
        timestamp = in.readLong();
        appBackgrounded = in.readInt() == 1;
        phoneLocked = in.readInt() == 1;
        frameworkVersion = in.readString();
        osVersion = in.readString();
        this.platform = in.readString();

        this.capabilityBits = in.readString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeLong(beaconId);
        dest.writeString(scanId);
        dest.writeString(mac);
        dest.writeInt(rssi);
        // writeByteArray keeps null distinct from empty, and createByteArray restores it.
        dest.writeByteArray(beaconData);
        dest.writeLong(serialNumber);
        dest.writeLong(systemCode);

        dest.writeInt(fullBeacon ? 1 : 0);
        dest.writeLong(timestamp);
        dest.writeInt(appBackgrounded ? 1 : 0);
        dest.writeInt(phoneLocked ? 1 : 0);
        dest.writeString(frameworkVersion);
        dest.writeString(osVersion);
        dest.writeString(platform);

        // This is written last, so it must also stay last in the constructor.
        dest.writeString(capabilityBits);
    }

    /**
     * Get the payload of the beacon.
     *
     * @return The payload bytes of the beacon.
     */
    public byte[] getBeaconData()
    {
        // Returns the array itself rather than a copy.
        return beaconData;
    }

    /**
     * Get the capability bits of this beacon.
     *
     * @return A string containing the capability bits.
     */
    public String getCapabilityBits()
    {
        return capabilityBits;
    }

    /**
     * The framework version string.
     *
     * @return The framework version string.
     */
    public String getFrameworkVersion()
    {
        return frameworkVersion;
    }

    /**
     * The beacon ID.
     *
     * @return The beacon ID.
     */
    public long getId()
    {
        return beaconId;
    }

    /**
     * The MAC address of the beacon.
     *
     * @return The MAC address of the beacon.
     */
    public String getMac()
    {
        return mac;
    }

    /**
     * The OS version.
     *
     * @return The OS version.
     */
    public String getOsVersion()
    {
        return osVersion;
    }

    /**
     * The operating system platform.
     *
     * @return The operating system platform.
     */
    public String getPlatform()
    {
        return platform;
    }

    /**
     * The received signal strength.
     *
     * @return The received signal strength.
     */
    public int getRssi()
    {
        return rssi;
    }

    /**
     * The scan ID used to perform the scan.
     *
     * @return The scan ID used to perform the scan.
     */
    public String getScanId()
    {
        return scanId;
    }

    /**
     * The device serial number.
     *
     * @return The device serial number.
     */
    public long getSerialNumber()
    {
        return serialNumber;
    }

    /**
     * The device system code.
     *
     * @return The device system code.
     */
    public long getSystemCode()
    {
        return systemCode;
    }

    /**
     * The beacon timestamp.
     *
     * @return The beacon timestamp.
     */
    public long getTimestamp()
    {
        return timestamp;
    }

    /**
     * Get the flag marking backgrounded state.
     *
     * @return The flag marking if the application was backgrounded.
     */
    public boolean isAppBackgrounded()
    {
        return appBackgrounded;
    }

    /**
     * Get the flag marking if this is a full beacon.
     *
     * @return True if beacon is a full beacon, false otherwise.
     */
    public boolean isFullBeacon()
    {
        return fullBeacon;
    }

    /**
     * If the phone was locked.
     *
     * @return The flag marking if the phone was locked.
     */
    public boolean isPhoneLocked()
    {
        return phoneLocked;
    }
}
