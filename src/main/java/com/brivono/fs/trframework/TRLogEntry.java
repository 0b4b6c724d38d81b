/*
 * Carries one log record across process boundaries as a Parcel of twelve values, five longs and
 * seven strings. writeToParcel and the Parcel constructor must stay mirror images: the same
 * fields, the same types, the same order.
 */
package com.brivono.fs.trframework;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable object for a log entry.
 */
public final class TRLogEntry implements Parcelable {
    public Long timestamp;
    public Long severity;
    public String app;
    public String category;
    public String action;
    public String logMessage;
    public Long keySerialNumber;
    public Long deviceSerialNumber;
    public String otherContext;
    public String machineName;
    public Long actionDuration;
    public String formattedLogLine;

    /**
     * Creates an empty entry; the framework's debug log fills every field.
     */
    public TRLogEntry() {
    }

    /**
     * Creates a log entry from a parcel.
     */
    public TRLogEntry(Parcel in) {
        // A Parcel has no field names, so these reads must follow exactly the order of
        // writeToParcel; adding, removing or moving a field on one side only shifts every later
        // value and corrupts the entry.
        this.timestamp = in.readLong();
        this.severity = in.readLong();
        this.app = in.readString();
        this.category = in.readString();
        this.action = in.readString();
        this.logMessage = in.readString();
        this.keySerialNumber = in.readLong();
        this.deviceSerialNumber = in.readLong();
        this.otherContext = in.readString();
        this.machineName = in.readString();
        this.actionDuration = in.readLong();
        this.formattedLogLine = in.readString();
    }

    /**
     * Parcelable.Creator<T> implementation.
     */
    public static final Parcelable.Creator<TRLogEntry> CREATOR
            = new TRParcelCreator(12);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeLong takes a primitive, so timestamp, severity, keySerialNumber, deviceSerialNumber
        // and actionDuration are unboxed here and must be non-null, or writing throws
        // NullPointerException; the String fields may be null.
        dest.writeLong(this.timestamp);
        dest.writeLong(this.severity);
        dest.writeString(this.app);
        dest.writeString(this.category);
        dest.writeString(this.action);
        dest.writeString(this.logMessage);
        dest.writeLong(this.keySerialNumber);
        dest.writeLong(this.deviceSerialNumber);
        dest.writeString(this.otherContext);
        dest.writeString(this.machineName);
        dest.writeLong(this.actionDuration);
        dest.writeString(this.formattedLogLine);
    }

}
