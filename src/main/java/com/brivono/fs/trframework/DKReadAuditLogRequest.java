package com.brivono.fs.trframework;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.datepicker.DkParcelCreator;

/**
 * This request reads the audit log on a module
 */

public class DKReadAuditLogRequest extends DKOperationRequest {

    /**
     * Writer index 7 and CREATOR index 21 belong to this type.
     */
    public static final TrPayloadJsonConverter parcelWriter = new TrPayloadJsonConverter(7);

    public static final Parcelable.Creator<DKReadAuditLogRequest> CREATOR = new DkParcelCreator(21);

    @SuppressWarnings("unused")
    public DKReadAuditLogRequest() {
    }

    /**
     * Initializes a readAuditLog request to operate on an access control module.
     * @param device      device obtained from scanning.
     * @param authentication    authentication details that determine what type of code will be sent to the module. This operation is not supported with user pin authentication.
     * @param shouldReadConfig whether or not the configuration should be read.
     */
    public DKReadAuditLogRequest(@NonNull TRDevice device, @NonNull DKOperationAuthentication authentication, boolean shouldReadConfig) {
        super(device, authentication);
        // Set after the base constructor, which otherwise resets the flag to false.
        this.shouldReadConfig = shouldReadConfig;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        parcelWriter.write(this, dest);
    }

    /**
     * Rejects user pin authentication (type 0); because validateInputs calls this before the other
     * checks, a pin request fails here first.
     */
    @Nullable
    @Override
    public TRError validateKey(@NonNull DKOperationAuthentication authentication) {
        TRError result = null;
        if (authentication.authenticationType == 0) {
            result = TRError.invalidDktApiCall("readAuditLog");
        }
        return result;
    }
}
