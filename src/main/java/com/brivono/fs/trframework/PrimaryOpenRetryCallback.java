/*
 * Handles the result of a scheduled primary-open retry: success restarts the open with
 * updateRtcIfNeeded cleared, and an error finishes the original open with that error.
 */
package com.brivono.fs.trframework;

import java.util.ArrayList;

public final class PrimaryOpenRetryCallback implements DeviceErrorCallback {
    public final PrimaryOpenCallback parent;
    public final DKTracking tracking;
    public final ArrayList pendingList;

    public PrimaryOpenRetryCallback(PrimaryOpenCallback parent, ArrayList list) {
        this.parent = parent;
        this.tracking = null;
        this.pendingList = list;
    }

    @Override
    public final void onDeviceError(TRDevice device, TRError error) {
        if (error == null) {
            int i = DebugLog.DEFAULT_LEVEL;
            PrimaryOpenCallback primaryOpenCallback = parent;
            DKPrimaryOpenRequest request = primaryOpenCallback.request;
            // Clearing the flag stops PrimaryOpenCallback from choosing another retry for this
            // request, so at most one retry follows.
            request.updateRtcIfNeeded = false;
            primaryOpenCallback.framework.primaryOpen(request, primaryOpenCallback.delegate);
            return;
        }
        PrimaryOpenCallback primaryOpenCallback2 = parent;
        // tracking is always null here, because the constructor never sets anything else.
        primaryOpenCallback2.framework.completePrimaryOpen(primaryOpenCallback2.request, primaryOpenCallback2.delegate, error, device, this.tracking, this.pendingList);
    }
}
