/*
 * Bundles the outcome of an executed operation: the originating request, an optional error and
 * tracking records. The response does not keep a device of its own. It writes any supplied device
 * into the request and reads it back from there, so the request and the response share that state.
 */
package com.brivono.fs.trframework;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.datepicker.DkParcelCreator;

import java.util.ArrayList;

/**
 * Contains the results of an executed command
 */
@SuppressWarnings("unused")
public class DKOperationResponse implements Parcelable {
    public static final TrPayloadJsonConverter parcelWriter = new TrPayloadJsonConverter(4);

    public static final Parcelable.Creator<DKOperationResponse> CREATOR = new DkParcelCreator(18);

    public static final String DK_OPERATION_REQUEST_KEY = "request";
    public static final String TR_ERROR_KEY = "error";
    public static final String TR_DEVICE_KEY = "device";
    public static final String OPERATION_TRACKING_KEY = "operationTracking";
    public static final String EXTRA_TRACKING_LIST_KEY = "extraTrackingList";

    public DKOperationRequest request;
    public TRError error;
    public DKTracking operationTracking;
    public ArrayList<DKTracking> extraTrackings;

    public DKOperationResponse(DKOperationRequest request, TRDevice device, TRError error) {
        // Leaves both tracking values null.
        this(request, device, error, null, null);
    }

    public DKOperationResponse(DKOperationRequest request, TRDevice device, TRError error, DKTracking operationTracking, ArrayList<DKTracking> extraTrackings) {
        this.request = request;
        this.error = error;
        // A non-null device replaces the request's device, which also changes the caller's request
        // object. A null device keeps the device the request already had. The request must be
        // non-null when a device is given.
        if (device != null) {
            request.device = device;
        }

        this.operationTracking = operationTracking;
        this.extraTrackings = extraTrackings;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        parcelWriter.write(this, dest);
    }

    /**
     * Gets the device of the request this response belongs to
     *
     * @return The device that was operated on.
     */
    @NonNull
    public TRDevice getDevice() {
        // Depends on request being set. The value reflects any device the constructor wrote into
        // the request.
        return request.device;
    }

    @Nullable
    public TRError getError() {
        return error;
    }

    @Nullable
    public ArrayList<DKTracking> getExtraTrackings() {
        return extraTrackings;
    }

    @Nullable
    public DKTracking getOperationTracking() {
        return operationTracking;
    }

    public DKOperationRequest getRequest() {
        return request;
    }
}
