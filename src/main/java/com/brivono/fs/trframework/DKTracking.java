package com.brivono.fs.trframework;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.google.android.material.datepicker.DkParcelCreator;

/**
 * Operation tracking data.
 *
 */
public class DKTracking implements Parcelable
{
    /**
     * Empty byte array.
     */
    public static final byte[] EMPTY_BYTES = new byte[0];

    /**
     * Default download type.
     */
    public static final DKDownloadType DEFAULT_DOWNLOAD_TYPE = DKDownloadType.Extra;

    /** Persistence framework class. */
    public static final TrPayloadJsonConverter writer = new TrPayloadJsonConverter(15);

    /**
     * Factory for creating instances from a parcel.
     */
    public static final Parcelable.Creator<DKTracking> CREATOR = new DkParcelCreator(29);

    /**
     * The operation code.
     */
    public int operationCode;

    /**
     * The download type.
     */
    public DKDownloadType downloadType;

    /**
     * The device battery status.
     */
    public byte[] deviceBatteryStatus;

    /**
     * The date and time of the activity.
     */
    public long activityDate;

    /**
     * The checksum of the tracking data.
     */
    public int checksum;

    /**
     * The device serial number.
     */
    public long deviceSerial;

    /**
     * The device system code.
     */
    public long deviceSystemCode;

    /**
     * The remote programming ID.
     */
    public long remoteProgrammingId;

    /**
     * The key serial number.
     */
    public long keySerial;

    /**
     * The key system code.
     */
    public long keySystemCode;

    /**
     * The key timestamp.
     */
    public long keyTimestamp;

    /**
     * The broker reference time.
     */
    public long brokerReferenceTime;

    /**
     * The tracked device latitude.
     */
    public double latitude;

    /**
     * The tracked device longitude.
     */
    public double longitude;

    /**
     * The location accuracy.
     */
    public double locationAccuracy;

    /**
     * The location timestamp.
     */
    public long locationTimestamp;

    /**
     * Key information at the time of the operation.
     */
    public String keyInfo;

    /**
     * The date and time of the activity.
     *
     * @return The date and time of the activity.
     */
    public long getActivityDate()
    {
        // Getters return fields as stored, and any field never set keeps its Java default.
        return activityDate;
    }

    /**
     * The broker reference time.
     *
     * @return The broker reference time.
     */
    public long getBrokerReferenceTime()
    {
        return brokerReferenceTime;
    }

    /**
     * The checksum of the tracking data.
     *
     * @return The checksum of the tracking data.
     */
    public int getChecksum()
    {
        return checksum;
    }

    /**
     * The device battery status.
     *
     * @return The device battery status.
     */
    public byte[] getDeviceBatteryStatus()
    {
        // Returns the array itself rather than a copy, so changes to it alter this object.
        return deviceBatteryStatus;
    }

    /**
     * The device serial number.
     *
     * @return The device serial number.
     */
    public long getDeviceSerial()
    {
        return deviceSerial;
    }

    /**
     * The device system code.
     *
     * @return The device system code.
     */
    public long getDeviceSystemCode()
    {
        return deviceSystemCode;
    }

    /**
     * The download type.
     *
     * @return The download type.
     */
    public DKDownloadType getDownloadType()
    {
        return downloadType;
    }

    /**
     * Key information at the time of the operation.
     *
     * @return Key information at the time of the operation.
     */
    @NonNull
    public String getKeyInfo()
    {
        // Marked NonNull, but no constructor shown sets keyInfo, so it stays null until assigned.
        return keyInfo;
    }

    /**
     * The key serial number.
     *
     * @return The key serial number.
     */
    public long getKeySerial()
    {
        return keySerial;
    }

    /**
     * The key system code.
     *
     * @return The key system code.
     */
    public long getKeySystemCode()
    {
        return keySystemCode;
    }

    /**
     * The key timestamp.
     *
     * @return The key timestamp.
     */
    public long getKeyTimestamp()
    {
        return keyTimestamp;
    }

    /**
     * The tracked device latitude.
     *
     * @return The tracked device latitude.
     */
    public double getLatitude()
    {
        return latitude;
    }

    /**
     * The location accuracy.
     *
     * @return The location accuracy.
     */
    public double getLocationAccuracy()
    {
        return locationAccuracy;
    }

    /**
     * The location timestamp.
     *
     * @return The location timestamp.
     */
    public long getLocationTimestamp()
    {
        return locationTimestamp;
    }

    /**
     * The tracked device longitude.
     *
     * @return The tracked device longitude.
     */
    public double getLongitude()
    {
        return longitude;
    }

    /**
     * The operation code.
     *
     * @return The operation code.
     */
    public int getOperationCode()
    {
        return operationCode;
    }

    /**
     * The remote programming ID.
     *
     * @return The remote programming ID.
     */
    public long getRemoteProgrammingId()
    {
        return remoteProgrammingId;
    }

    /**
     * Set the device system code.
     *
     * @param deviceSystemCode The device system code.
     */
    @VisibleForTesting
    public void setDeviceSystemCode(long deviceSystemCode)
    {
        // These setters are meant for tests. Production values come in through the parcel writer
        // and its creator.
        this.deviceSystemCode = deviceSystemCode;
    }

    /**
     * Set the latitude.
     *
     * @param latitude The latitude
     */
    @VisibleForTesting
    public void setLatitude(double latitude)
    {
        this.latitude = latitude;
    }

    /**
     * Set the location accuracy.
     *
     * @param locationAccuracy The location accuracy.
     */
    @VisibleForTesting
    public void setLocationAccuracy(double locationAccuracy)
    {
        this.locationAccuracy = locationAccuracy;
    }

    /**
     * Set the location timestamp.
     *
     * @param locationTimestamp The location timestamp.
     */
    @VisibleForTesting
    public void setLocationTimestamp(long locationTimestamp)
    {
        this.locationTimestamp = locationTimestamp;
    }

    /**
     * Set the longitude.
     *
     * @param longitude The longitude.
     */
    @VisibleForTesting
    public void setLongitude(double longitude)
    {
        this.longitude = longitude;
    }

    /**
     * Set the remote programming id.
     *
     * @param remoteProgrammingId The remote programming id.
     */
    @VisibleForTesting
    public void setRemoteProgrammingId(long remoteProgrammingId)
    {
        this.remoteProgrammingId = remoteProgrammingId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int describeContents()
    {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    /**
     * Write members to parcel.
     *
     * @param dest the parcel to write to
     * @param flags parcel flags
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // All fields are serialised through the shared writer. The CREATOR above must read the
        // same layout back.
        writer.write(this, dest);
    }
}
