package com.brivono.fs.trframework;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.android.material.datepicker.DkParcelCreator;

import java.util.ArrayList;

/**
 * Class containing the result of a requested secondary open.
 * <br>
 *
 */
public class DKSecondaryOpenResponse extends DKOperationResponse
{
    /**
     * Writer index for this response type.
     */
    public static final TrPayloadJsonConverter writer = new TrPayloadJsonConverter(14);

    public static final Parcelable.Creator<DKSecondaryOpenResponse> CREATOR = new DkParcelCreator(28);

    /**
     * This is null unless the request asked for the config to be read back and the read succeeded.
     */
    public TRBrokerConfig brokerConfig;

    /**
     * Construct the response.
     *
     * @param request an instance of the original request
     * @param device an instance of the device parameters
     * @param error an instance of the error, if one occurred, null otherwise
     * @param brokerConfig an updated broker config (if backread was performed)
     * @param responseTracking an instance of the response tracking data
     * @param tracking a list of activities completed as part of this operation
     */
    public DKSecondaryOpenResponse(DKOperationRequest request, TRDevice device, TRError error, TRBrokerConfig brokerConfig, DKTracking responseTracking, ArrayList tracking)
    {
        // Tracking data and the activity list are passed to the base class; only the broker config
        // is kept here.
        super(request, device, error, responseTracking, tracking);

        this.brokerConfig = brokerConfig;
    }

    /**
     * Get the broker config read back during the operation.
     *
     * @return The broker config read back during the operation, or null.
     */
    @Nullable
    public TRBrokerConfig getBrokerConfig()
    {
        return brokerConfig;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        writer.write(this, dest);
    }
}
