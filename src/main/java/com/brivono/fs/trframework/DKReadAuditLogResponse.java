package com.brivono.fs.trframework;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.android.material.datepicker.DkParcelCreator;

import java.util.ArrayList;

/**
 * Response class for reading the audit log.<br>
 * <br>
 *
 * Use {@link #getResults()} to access the list of {@link DKAuditLogRecord}s.<br>
 * <br>
 * Use {@link #getBrokerConfig()} to access the {@link TRBrokerConfig} that was read back, if any.<br>
 * <br>
 *
 */
public class DKReadAuditLogResponse extends DKOperationResponse
{
    /**
     * Shared writer for this type; the index passed in is distinct from the one used by every
     * other request and response class shown.
     */
    public static final TrPayloadJsonConverter writer = new TrPayloadJsonConverter(8);

    /**
     * Rebuilds instances from a parcel; must read back exactly what the writer emits, so both need
     * to change together.
     */
    public static final Parcelable.Creator<DKReadAuditLogResponse> CREATOR = new DkParcelCreator(22);

    /** The list of {@link DKAuditLogRecord}s. */
    public ArrayList<DKAuditLogRecord> results;

    /** The broker config read back, if any. */
    public TRBrokerConfig brokerConfig;

    /**
     * Results and broker config are stored as given; either may be null, and the getters pass that
     * straight through.
     */
    public DKReadAuditLogResponse(DKOperationRequest request, TRDevice device, TRError error, TRBrokerConfig brokerConfig, DKTracking tracking, ArrayList activities, ArrayList<DKAuditLogRecord> results)
    {
        super(request, device, error, tracking, activities);
        this.results = results;
        this.brokerConfig = brokerConfig;
    }

    /**
    *
    * Get the broker config read back after the operation. If null, the broker config was not read back.
    *
    * @return The broker config read back, or null.
    */
   @Nullable
   public TRBrokerConfig getBrokerConfig()
   {
       return brokerConfig;
   }

   /**
    * Get the retrieved list of {@link DKAuditLogRecord}s.
    *
    * @return The {@link DKAuditLogRecord}s, or null.
    */
   @Nullable
   public ArrayList<DKAuditLogRecord> getResults()
   {
       return results;
   }

    /**
     * Delegates to the shared writer instead of writing fields here.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        writer.write(this, dest);
    }
}
