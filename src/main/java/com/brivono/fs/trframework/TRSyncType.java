package com.brivono.fs.trframework;

/**
 * Kind of server sync a {@link TRSyncRequest} asks for. Only a full sync is requested by the
 * framework (after a device install), so that is the one kind defined.
 */
public enum TRSyncType {
    /**
     * Sync everything the server holds for this user.
     */
    TRSyncTypeFull
}
