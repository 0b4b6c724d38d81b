/*
 * Holds one audit log entry read from a module as public fields with getters. It moves across
 * Android parcels through a shared converter instead of writing its fields by hand, and CREATOR
 * rebuilds instances on the receiving side.
 */
package com.brivono.fs.trframework;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.android.material.datepicker.DkParcelCreator;

/**
 * Contains an module's audit log record
 */
@SuppressWarnings({"SameParameterValue"})
public final class DKAuditLogRecord implements Parcelable {
    // One converter instance is shared by every record. writeToParcel hands it the whole object,
    // so the parcel layout is decided there and not in this class.
    public static final TrPayloadJsonConverter parcelWriter = new TrPayloadJsonConverter(0);

    public static final Parcelable.Creator<DKAuditLogRecord> CREATOR = new DkParcelCreator(14);

    public int operationCode;
    public long keySerial;
    public long keySystemCode;
    public long deviceSerial;
    public long deviceTimestamp;
    public int checksum;
    public long keyReadTime;
    public String keyInfo;
    public long brokerReferenceTime;

    // Leaves every field at its Java default, zero or null.
    @SuppressWarnings("unused")
    public DKAuditLogRecord() {
    }

    // Zero means the parcel carries no file descriptors.
    @Override
    public int describeContents() {
        return 0;
    }

    public long getBrokerReferenceTime() {
        return brokerReferenceTime;
    }

    public int getChecksum() {
        return checksum;
    }

    public long getDeviceSerial() {
        return deviceSerial;
    }

    public long getDeviceTimestamp() {
        return deviceTimestamp;
    }

    @NonNull
    public String getKeyInfo() {
        return keyInfo;
    }

    public long getKeyReadTime() {
        return keyReadTime;
    }

    public long getKeySerial() {
        return keySerial;
    }

    public long getKeySystemCode() {
        return keySystemCode;
    }

    public int getOperationCode() {
        return operationCode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        parcelWriter.write(this, dest);
    }
}
