package com.brivono.fs.trframework;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Response class for writing the broker config.<br>
 * <br>
 *
 */
public class DKWriteConfigResponse extends DKOperationResponse
{
    /** Persistence framework class. */
    public static final TrPayloadJsonConverter writer = new TrPayloadJsonConverter(17);

    /**
     * Factory for creating instances from a parcel.
     */
    public static final Parcelable.Creator<DKWriteConfigResponse> CREATOR = new TRParcelCreator(1);

    /**
     * Construct the response.
     *
     * @param request an instance of the original request
     * @param device an instance of the device parameters
     * @param error an instance of the error, if one occurred, null otherwise
     */
    public DKWriteConfigResponse(DKOperationRequest request, TRDevice device, TRError error)
    {
        // Carries no data beyond the base response; success is shown by a null error.
        super(request, device, error);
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
        writer.write(this, dest);
    }
}
