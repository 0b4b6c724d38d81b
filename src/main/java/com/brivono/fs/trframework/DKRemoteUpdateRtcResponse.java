package com.brivono.fs.trframework;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.material.datepicker.DkParcelCreator;

/**
 * Class containing the result of a requested remote RTC update.
 * <br>
 *
 */
public class DKRemoteUpdateRtcResponse extends DKOperationResponse
{
    /**
     * Writer index for this response type.
     */
    public static final TrPayloadJsonConverter writer = new TrPayloadJsonConverter(12);

    public static final Parcelable.Creator<DKRemoteUpdateRtcResponse> CREATOR = new DkParcelCreator(26);

    /**
     * Construct the response.
     *
     * @param request an instance of the original request
     * @param device an instance of the device parameters
     * @param error an instance of the error, if one occurred, null otherwise
     */
    public DKRemoteUpdateRtcResponse(DKOperationRequest request, TRDevice device, TRError error)
    {
        // Carries no data beyond the base response; success is shown by a null error.
        super(request, device, error);
    }

    /**
     * Delegates to the shared writer.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        writer.write(this, dest);
    }
}
