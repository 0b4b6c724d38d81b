/*
 * Adds nothing to the base response except its own parcel converter and creator, so a primary open
 * result parcels as its own type.
 */
package com.brivono.fs.trframework;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.material.datepicker.DkParcelCreator;

import java.util.ArrayList;

/**
 * Contains information provided to devices when performing a primary open on an access control module
 */
@SuppressWarnings("unused")
public class DKPrimaryOpenResponse extends DKOperationResponse {
    /**
     * Hides the parent's converter of the same name, and writeToParcel below refers to this one.
     */
    public static final TrPayloadJsonConverter parcelWriter = new TrPayloadJsonConverter(6);

    public static final Parcelable.Creator<DKPrimaryOpenResponse> CREATOR = new DkParcelCreator(20);

    public DKPrimaryOpenResponse(DKOperationRequest request, TRDevice device, TRError error, DKTracking operationTracking, ArrayList<DKTracking> extraTrackings) {
        super(request, device, error, operationTracking, extraTrackings);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        parcelWriter.write(this, dest);
    }
}
