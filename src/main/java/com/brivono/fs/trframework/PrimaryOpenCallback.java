/*
 * Completion callback for a primary open: it removes the device from the scanner, then either
 * schedules a retry through the broker session or finishes the open through the framework.
 */
package com.brivono.fs.trframework;

import java.util.ArrayList;
import java.util.Objects;

public final class PrimaryOpenCallback implements CommandCallback {
    public final TRFramework framework;
    public final DKPrimaryOpenRequest request;
    public final BrokerContext session;
    public final TRFramework.DKPrimaryOpenDelegate delegate;

    public PrimaryOpenCallback(TRFramework framework, DKPrimaryOpenRequest request, BrokerContext session, TRFramework.DKPrimaryOpenDelegate delegate) {
        this.framework = framework;
        this.request = request;
        this.session = session;
        this.delegate = delegate;
    }

    @Override
    public final void onOpenComplete(TRDevice device, TRError error, ArrayList list) {
        // The device leaves the scanner on every outcome, success or error.
        this.framework.scanner.removeDevice(device);
        boolean retry = false;
        // A retry is considered only when updateRtcIfNeeded is set on the request.
        if (this.request.updateRtcIfNeeded) {
            Objects.requireNonNull(this.framework);
            if (error != null) {
                // Only these underlying error codes lead to a retry.
                Long additionalInfoLong = error.getAdditionalInfoLong("TRFrameworkUnderlyingError");
                if (additionalInfoLong != null) {
                    int intValue = additionalInfoLong.intValue();
                    if (intValue == 36903 || intValue == 36982) {
                        retry = true;
                    }
                }
            }
        }
        if (retry) {
            // The retry callback keeps this callback's request, delegate and list for either
            // outcome of the retry.
            TRBrokerSession.scheduleRetry(this.session, new PrimaryOpenRetryCallback(this, list));
            return;
        }
        // The device reported is the session's, not the device parameter, and no tracking object
        // is passed.
        this.framework.completePrimaryOpen(this.request, this.delegate, error, this.session.device, null, list);
    }
}
