/*
 * Describes one firmware image as a format string, a component version and an image id, and
 * carries it across a Parcel through a shared JSON payload converter. The string getters turn null
 * into "". Friendly name, component index, short name and version read componentVersion directly
 * and require it to be set, while formattedVersion tolerates a null componentVersion.
 */
package com.brivono.fs.trframework;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

@SuppressWarnings("unused")
public final class TRFirmwareImage implements Parcelable {

    public static final String FORMAT_S_RECORD = "S-Record";
    public static final String FORMAT_BINARY = "Binary";

    /**
     * Parcelable creator for reading the image back; writing goes through parcelHelper below.
     */
    public static final Parcelable.Creator<TRFirmwareImage> CREATOR = new TRParcelCreator(9);

    @NonNull
    public String getFormat() {
        return format != null ? format : "";
    }
    @NonNull
    public String getFriendlyName() {
        return componentVersion.getFriendlyName();
    }
    public int getComponentIndex() {
        return componentVersion.getComponentIndex();
    }
    @NonNull
    public String getShortName() {
        String shortName = componentVersion.getShortName();
        return shortName != null ? shortName : "";
    }
    @NonNull
    public String getVersion() {
        return componentVersion.getFormattedVersion();
    }

    public String format;
    public TRComponentVersion componentVersion;
    public Long imageId;

    // Custom Parcel protocol

    public static final TrPayloadJsonConverter parcelHelper = new TrPayloadJsonConverter(19);

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Delegates all field writing to the shared converter instead of writing fields one by
        // one.
        parcelHelper.write(this, dest);
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @NonNull
    public final String formattedVersion() {
        String result = componentVersion == null ? null : componentVersion.toDisplayString();
        return result != null ? result : "";
    }

}
