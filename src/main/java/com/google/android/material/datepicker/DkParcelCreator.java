package com.google.android.material.datepicker;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivono.fs.trframework.DKAuditLogRecord;
import com.brivono.fs.trframework.DKModuleAdvertisement;
import com.brivono.fs.trframework.DKOperationAuthentication;
import com.brivono.fs.trframework.DKOperationRequest;
import com.brivono.fs.trframework.DKOperationResponse;
import com.brivono.fs.trframework.DKPrimaryOpenRequest;
import com.brivono.fs.trframework.DKPrimaryOpenResponse;
import com.brivono.fs.trframework.DKReadAuditLogRequest;
import com.brivono.fs.trframework.DKReadAuditLogResponse;
import com.brivono.fs.trframework.DKReadConfigRequest;
import com.brivono.fs.trframework.DKReadConfigResponse;
import com.brivono.fs.trframework.DKRemoteUpdateRtcRequest;
import com.brivono.fs.trframework.DKRemoteUpdateRtcResponse;
import com.brivono.fs.trframework.DKSecondaryOpenRequest;
import com.brivono.fs.trframework.DKSecondaryOpenResponse;
import com.brivono.fs.trframework.DKTracking;

/**
 * Shared Parcelable.Creator of the DK models (the TR framework's direct-key requests, responses
 * and records), chosen by code 14 to 29. Each of those models parcels itself through its
 * TrPayloadJsonConverter (writeToParcel calls the converter's write), so each case reads the
 * parcel back through the same converter. The codes must match the CREATOR fields of the models.
 */
public final class DkParcelCreator implements Parcelable.Creator {
    public final int type;

    public DkParcelCreator(int type) {
        this.type = type;
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        switch (this.type) {
            case 14:
                return (DKAuditLogRecord) DKAuditLogRecord.parcelWriter.fromParcel(parcel);
            case 15:
                return (DKModuleAdvertisement) DKModuleAdvertisement.parcelWriter.fromParcel(parcel);
            case 16:
                return (DKOperationAuthentication) DKOperationAuthentication.parcelWriter.fromParcel(parcel);
            case 17:
                return (DKOperationRequest) DKOperationRequest.parcelWriter.fromParcel(parcel);
            case 18:
                return (DKOperationResponse) DKOperationResponse.parcelWriter.fromParcel(parcel);
            case 19:
                return (DKPrimaryOpenRequest) DKPrimaryOpenRequest.parcelWriter.fromParcel(parcel);
            case 20:
                return (DKPrimaryOpenResponse) DKPrimaryOpenResponse.parcelWriter.fromParcel(parcel);
            case 21:
                return (DKReadAuditLogRequest) DKReadAuditLogRequest.parcelWriter.fromParcel(parcel);
            case 22:
                return (DKReadAuditLogResponse) DKReadAuditLogResponse.writer.fromParcel(parcel);
            case 23:
                return (DKReadConfigRequest) DKReadConfigRequest.writer.fromParcel(parcel);
            case 24:
                return (DKReadConfigResponse) DKReadConfigResponse.writer.fromParcel(parcel);
            case 25:
                return (DKRemoteUpdateRtcRequest) DKRemoteUpdateRtcRequest.writer.fromParcel(parcel);
            case 26:
                return (DKRemoteUpdateRtcResponse) DKRemoteUpdateRtcResponse.writer.fromParcel(parcel);
            case 27:
                return (DKSecondaryOpenRequest) DKSecondaryOpenRequest.writer.fromParcel(parcel);
            case 28:
                return (DKSecondaryOpenResponse) DKSecondaryOpenResponse.writer.fromParcel(parcel);
            case 29:
                return (DKTracking) DKTracking.writer.fromParcel(parcel);
            default:
                // An unknown code is a wiring mistake in a CREATOR field, not bad parcel data.
                throw new IllegalStateException("Unknown parcel creator type " + this.type);
        }
    }

    @Override
    public final Object[] newArray(int size) {
        // Must list the same code-to-class mapping as createFromParcel.
        switch (this.type) {
            case 14:
                return new DKAuditLogRecord[size];
            case 15:
                return new DKModuleAdvertisement[size];
            case 16:
                return new DKOperationAuthentication[size];
            case 17:
                return new DKOperationRequest[size];
            case 18:
                return new DKOperationResponse[size];
            case 19:
                return new DKPrimaryOpenRequest[size];
            case 20:
                return new DKPrimaryOpenResponse[size];
            case 21:
                return new DKReadAuditLogRequest[size];
            case 22:
                return new DKReadAuditLogResponse[size];
            case 23:
                return new DKReadConfigRequest[size];
            case 24:
                return new DKReadConfigResponse[size];
            case 25:
                return new DKRemoteUpdateRtcRequest[size];
            case 26:
                return new DKRemoteUpdateRtcResponse[size];
            case 27:
                return new DKSecondaryOpenRequest[size];
            case 28:
                return new DKSecondaryOpenResponse[size];
            case 29:
                return new DKTracking[size];
            default:
                throw new IllegalStateException("Unknown parcel creator type " + this.type);
        }
    }
}
