package com.brivono.fs.trframework;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Shared Parcelable.Creator for the models that read themselves back through a Parcel
 * constructor, chosen by code. The codes continue those of {@link TRParcelCreator} and must match
 * the CREATOR fields: 11 TRFlashImageProgress, 12 TRLogEntry, 13 TRMetering, 14 TROwner.
 */
public final class ParcelCreator implements Parcelable.Creator {
    public final int type;

    public ParcelCreator(int type) {
        this.type = type;
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        switch (this.type) {
            case 11:
                return new TRFlashImageProgress(parcel);
            case 12:
                return new TRLogEntry(parcel);
            case 13:
                return new TRMetering(parcel);
            case 14:
                return new TROwner(parcel);
            default:
                // An unknown code is a wiring mistake in a CREATOR field, not bad parcel data.
                throw new IllegalStateException("Unknown parcel creator type " + this.type);
        }
    }

    @Override
    public final Object[] newArray(int size) {
        // Must list the same code-to-class mapping as createFromParcel.
        switch (this.type) {
            case 11:
                return new TRFlashImageProgress[size];
            case 12:
                return new TRLogEntry[size];
            case 13:
                return new TRMetering[size];
            case 14:
                return new TROwner[size];
            default:
                throw new IllegalStateException("Unknown parcel creator type " + this.type);
        }
    }
}
