package com.brivono.fs.trframework;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.datepicker.DkParcelCreator;

/**
 * Request class for a secondary open.
 * <br>
 *
 */
public class DKSecondaryOpenRequest extends DKOperationRequest
{
    /**
     * Writer index for this request type.
     */
    public static final TrPayloadJsonConverter writer = new TrPayloadJsonConverter(13);

    public static final Parcelable.Creator<DKSecondaryOpenRequest> CREATOR = new DkParcelCreator(27);

    /**
     * Construct the operation request.
     *
     * @param device the TRDevice data
     * @param authentication the authentication data required to perform the operation
     * @param backReadConfig if the broker config should be read back
     */
    public DKSecondaryOpenRequest(@NonNull TRDevice device, @NonNull DKOperationAuthentication authentication, boolean backReadConfig)
    {
        // Backreads are always switched on here; only the config read-back depends on the caller.
        super(device, authentication);
        this.shouldDoBackreads = true;
        this.shouldReadConfig = backReadConfig;
    }

    @Nullable
    @Override
    public TRError validateCapabilities(@NonNull ModuleCapabilities moduleCapabilities)
    {
        // Modules without the buzzer capability are rejected before the base-class checks run.
        if (!moduleCapabilities.buzzerEnabled)
        {
            return TRError.invalidApiCall("secondaryOpen", "Module does not support secondary open.");
        }

        return super.validateCapabilities(moduleCapabilities);
    }

    /** Rejects authentication whose type is 0. */
    @Nullable
    @Override
    public TRError validateKey(@NonNull DKOperationAuthentication authentication)
    {
        // An authentication type of 0 is refused for a secondary open.
        if (authentication.authenticationType == 0)
        {
            return TRError.invalidDktApiCall("secondaryOpen");
        }

        return null;
    }

    /**
     * No-argument constructor, used when the object is rebuilt from a parcel.
     */
    public DKSecondaryOpenRequest()
    {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        writer.write(this, dest);
    }
}
