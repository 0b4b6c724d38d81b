/*
 * Groups firmware images under a product, version, source, tag and name, and is parcelled through
 * a shared JSON payload converter. The string getters turn null fields into "". The images list is
 * created once, is final and never null, and callers fill it in place; getFirmwareVersionSummary
 * walks it to build one line of per-image versions.
 */
package com.brivono.fs.trframework;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import util.JsonUtils;

@SuppressWarnings("unused")
public final class TRFirmwareSet implements Parcelable {

    public static final String SOURCE_SERVER = "Server";
    public static final String SOURCE_SIDELOAD = "SideLoad";

    public static final Parcelable.Creator<TRFirmwareSet> CREATOR = new TRParcelCreator(10);

    @NonNull
    public String getProduct() {
        return product != null ? product : "";
    }

    @NonNull
    public String getVersion() {
        return version != null ? version : "";
    }

    @NonNull
    public String getSource() {
        return source != null ? source : "";
    }

    @NonNull
    public String getName() {
        return name != null ? name : "";
    }
    /**
     * Returns the live list, so adding to it changes this set's images.
     */
    public ArrayList<TRFirmwareImage> getImages() { return images; }

    /**
     * Joins each image's formatted version with single spaces in list order, so images "1.2" and
     * "3.4" give "1.2 3.4".
     */
    @NonNull
    public String getFirmwareVersionSummary() {
        ArrayList<String> tokens = new ArrayList<>();
        for (TRFirmwareImage image : images) {
            tokens.add(image.formattedVersion());
        }
        return JsonUtils.join(tokens, " ");
    }

    public String product;
    public String version;
    public String source;
    public String tag;
    public String name;

    public final ArrayList<TRFirmwareImage> images = new ArrayList<>();

    public TRFirmwareSet() { }

    // Custom Parcel protocol

    public static final TrPayloadJsonConverter parcelHelper = new TrPayloadJsonConverter(20);

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Delegates all field writing to the shared converter.
        parcelHelper.write(this, dest);
    }
    @Override
    public int describeContents() {
        return 0;
    }

}
