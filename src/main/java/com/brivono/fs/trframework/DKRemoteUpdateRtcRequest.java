package com.brivono.fs.trframework;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.android.material.datepicker.DkParcelCreator;

/**
 * Request class for updating the real time clock (RTC) of a module remotely.
 * <br>
 *
 */
public class DKRemoteUpdateRtcRequest extends DKOperationRequest
{
    /**
     * Writer index for this request type.
     */
    public static final TrPayloadJsonConverter writer = new TrPayloadJsonConverter(11);

    public static final Parcelable.Creator<DKRemoteUpdateRtcRequest> CREATOR = new DkParcelCreator(25);

    /**
     * Construct the operation request.
     *
     * @param device required device communication parameters for the module
     */
    public DKRemoteUpdateRtcRequest(@NonNull TRDevice device)
    {
        // Takes only the device and no authentication, unlike the open and config requests.
        super(device);
    }

    /**
     * No-argument constructor, used when the object is rebuilt from a parcel.
     */
    public DKRemoteUpdateRtcRequest()
    {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        writer.write(this, dest);
    }
}
