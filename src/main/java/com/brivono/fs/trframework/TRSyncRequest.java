package com.brivono.fs.trframework;

import androidx.annotation.NonNull;

/**
 * Sync request.
 */
public final class TRSyncRequest {
    /**
     * begin and end times default to 0 until they are set elsewhere.
     */
    public TRSyncType syncType;
    public long endTime;
    public long beginTime;
    public TRFramework.TRErrorDelegate completedCallback;

    /**
     * Initializes a sync request with the specified sync type.
     * @param type a TRSyncType specifying the type of sync to request.
     */
    public TRSyncRequest(TRSyncType type) {
        syncType = type;
    }

    /**
     * Init method for a sync request.
     */
    public static TRSyncRequest requestWithSyncType(@NonNull TRSyncType type) {
        return new TRSyncRequest(type);
    }

    /**
     * Setter for a specified sync type to be used in this request.
     */
    public final void setSyncType(@NonNull TRSyncType syncType) {
        this.syncType = syncType;
    }

    /**
     * Getter for specified sync type in this request.
     */
    @NonNull
    public final TRSyncType getSyncType() {
        return this.syncType;
    }

    /**
     * Returns the beginning time of the sync operation.
     */
    public long getSyncBeginTime() {
        return beginTime;
    }

    /**
     * Returns the ending time of the sync operation.
     */
    public long getSyncEndTime() {
        return endTime;
    }

    /**
     * Returns the time elapsed during sync.
     */
    public final long getSyncDuration() {
        // Before both times are recorded, the result is 0 or meaningless. For example, begin 1000
        // and end 4500 gives 3500.
        return endTime - beginTime;
    }

    public TRSyncGeoLocationProvider geoLocationProvider;

    /**
     * Only stores the callback. Invoking it is left to whoever runs the sync.
     */
    public final void setSyncCompletedCallback(TRFramework.TRErrorDelegate callback) {
        this.completedCallback = callback;
    }
}
