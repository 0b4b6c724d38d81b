package com.brivono.fs.trframework;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.datepicker.DkParcelCreator;

/**
 * Request class for reading the broker config of a module.<br>
 * <br>
 *
 */
public class DKReadConfigRequest extends DKOperationRequest
{
    /**
     * Distinct writer index for this request type, shared by all instances.
     */
    public static final TrPayloadJsonConverter writer = new TrPayloadJsonConverter(9);

    /**
     * Parcel factory; it must stay in step with the writer above.
     */
    public static final Parcelable.Creator<DKReadConfigRequest> CREATOR = new DkParcelCreator(23);

    /**
     * Create a new request to read the broker config used for a specific module.
     *
     * @param device required device communication parameters for the module
     * @param authentication authentication parameters for the operation
     */
    public DKReadConfigRequest(@NonNull TRDevice device, @NonNull DKOperationAuthentication authentication)
    {
        super(device, authentication);
    }

    /** Rejects authentication whose type is 0. */
    @Nullable
    @Override
    public TRError validateKey(@NonNull DKOperationAuthentication authentication)
    {
        // An authentication type of 0 is refused for this operation; any other value passes this
        // check.
        if (authentication.authenticationType == 0)
        {
            return TRError.invalidDktApiCall("readConfig");
        }

        return null;
    }

    /**
     * No-argument constructor, used when the object is rebuilt from a parcel or JSON.
     */
    public DKReadConfigRequest() { }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        writer.write(this, dest);
    }
}
