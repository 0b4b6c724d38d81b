/*
 * One Parcelable.Creator class serves many parcelable types, with type choosing which one it
 * builds. createFromParcel and newArray switch on the same codes, 0 to 19, so each code must name
 * the same class in both. For example, a creator built with 17 turns a Parcel into new
 * TRDeviceStatus(parcel) and a request for 3 elements into new TRDeviceStatus[3]. Some types are
 * rebuilt through a Parcel constructor. Others go through a static helper's fromParcel, whose
 * Object result is cast to the expected class.
 */
package com.brivono.fs.trframework;

import android.os.Parcel;
import android.os.Parcelable;

import com.yalantis.ucrop.model.AspectRatio;

public final class TRParcelCreator implements Parcelable.Creator {
    public final int type;

    /**
     * The code is fixed at construction; a parcelable's CREATOR passes its own code here, as
     * TRDeviceStatus does with 17.
     */
    public TRParcelCreator(int i) {
        this.type = i;
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        switch (this.type) {
            case 0:
                // Codes 0, 1, 4, 6, 9, 10 and 18 go through a helper's fromParcel, and the cast
                // throws ClassCastException if the helper returns another type.
                return (DKWriteConfigRequest) DKWriteConfigRequest.writer.fromParcel(parcel);
            case 1:
                return (DKWriteConfigResponse) DKWriteConfigResponse.writer.fromParcel(parcel);
            case 2:
                return new TRBeacon(parcel);
            case 3:
                return new TRBrokerConfig(parcel);
            case 4:
                return (TRComponentVersion) TRComponentVersion.converter.fromParcel(parcel);
            case 5:
                return new TRDevice(parcel);
            case 6:
                return (TRDeviceFlashRequest) TRDeviceFlashRequest.parcelWriter5.fromParcel(parcel);
            case 7:
                return new TRDeviceName(parcel);
            case 8:
                return new TRError(parcel);
            case 9:
                return (TRFirmwareImage) TRFirmwareImage.parcelHelper.fromParcel(parcel);
            case 10:
                return (TRFirmwareSet) TRFirmwareSet.parcelHelper.fromParcel(parcel);
            case 11:
                return new TRFlashImageProgress(parcel);
            case 12:
                return new TRLogEntry(parcel);
            case 13:
                return new TRMetering(parcel);
            case 14:
                return new TROwner(parcel);
            case 15:
                return new PeripheralBase(parcel);
            case 16:
                return new BrokerSessionTimings(parcel);
            case 17:
                return new TRDeviceStatus(parcel);
            case 18:
                return (ModuleCapabilities) ModuleCapabilities.SERIALIZER.fromParcel(parcel);
            case 19:
                return new TimeMetric(parcel);
            // Any unknown code falls back to AspectRatio instead of failing. Its Parcel constructor
            // is protected, so its own creator calls it.
            default:
                return AspectRatio.CREATOR.createFromParcel(parcel);
        }
    }

    @Override
    public final Object[] newArray(int i) {
        // Must list the same codes as createFromParcel. Parcel.createTypedArray builds the array
        // with newArray and fills it with createFromParcel, so a mismatch would throw
        // ArrayStoreException.
        switch (this.type) {
            case 0:
                return new DKWriteConfigRequest[i];
            case 1:
                return new DKWriteConfigResponse[i];
            case 2:
                return new TRBeacon[i];
            case 3:
                return new TRBrokerConfig[i];
            case 4:
                return new TRComponentVersion[i];
            case 5:
                return new TRDevice[i];
            case 6:
                return new TRDeviceFlashRequest[i];
            case 7:
                return new TRDeviceName[i];
            case 8:
                return new TRError[i];
            case 9:
                return new TRFirmwareImage[i];
            case 10:
                return new TRFirmwareSet[i];
            case 11:
                return new TRFlashImageProgress[i];
            case 12:
                return new TRLogEntry[i];
            case 13:
                return new TRMetering[i];
            case 14:
                return new TROwner[i];
            case 15:
                return new PeripheralBase[i];
            case 16:
                return new BrokerSessionTimings[i];
            case 17:
                return new TRDeviceStatus[i];
            case 18:
                return new ModuleCapabilities[i];
            case 19:
                return new TimeMetric[i];
            default:
                // Matches the AspectRatio fallback in createFromParcel, so an unknown code still
                // gives matching element and array types.
                return new AspectRatio[i];
        }
    }
}
