package com.brivono.fs.trframework;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.android.material.datepicker.DkParcelCreator;

/**
 * Response class for reading the broker config.<br>
 * <br>
 *
 * Use {@link #getBrokerConfig()} to retrieve the current {@link TRBrokerConfig}.<br>
 * <br>
 *
 */
public class DKReadConfigResponse extends DKOperationResponse
{
    /**
     * Writer index for this response; it differs from the one used by the request.
     */
    public static final TrPayloadJsonConverter writer = new TrPayloadJsonConverter(10);

    public static final Parcelable.Creator<DKReadConfigResponse> CREATOR = new DkParcelCreator(24);

    public TRBrokerConfig brokerConfig;

    /**
     * A null broker config means nothing was read; the getter returns it unchanged.
     */
    public DKReadConfigResponse(DKOperationRequest request, TRDevice device, TRError error, TRBrokerConfig brokerConfig)
    {
        super(request, device, error);
        this.brokerConfig = brokerConfig;
    }

    /**
     * Get the read broker config from the operation.
     *
     * @return The read broker config from the operation, or null.
     */
    @Nullable
    public TRBrokerConfig getBrokerConfig()
    {
        return brokerConfig;
    }

    /**
     * Serialisation goes through the shared writer, so the factory has to match its layout.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        writer.write(this, dest);
    }
}
