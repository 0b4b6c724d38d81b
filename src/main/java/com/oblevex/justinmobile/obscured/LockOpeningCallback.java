/*
 * Scan callback that carries a lock opening forward once a BLE scan ends. A null device means the
 * scan timed out, and JustinException(410) is reported through the owning BleLockController. A
 * found device leads to fetching the mobile key, writing the status tag for the opening mode and,
 * if the key is valid, connecting to the device. Scan errors go straight to the owner's
 * handleError.
 */
package com.oblevex.justinmobile.obscured;

import com.oblevex.justinmobile.sdk.common.LockOpeningParams;
import com.oblevex.justinmobile.sdk.exceptions.JustinException;
import com.oblevex.justinmobile.sdk.model.MobileKey;

import justin.session.TimeoutTask;

public final class LockOpeningCallback implements BleScanner.ScanCallback {

    public final BleLockController owner;
    public final LockOpeningParams params;

    public LockOpeningCallback(BleLockController owner, LockOpeningParams params) {
        this.owner = owner;
        this.params = params;
    }

    @Override
    public final void onSuccess(ScannedDevice device) {
        if (device == null) {
            // Timeout reached with no result
            this.owner.logger.debug("Timeout reached with no locks found");
            this.owner.handleError(new JustinException(410));

        } else {
            this.owner.logger.debug(String.format(
                    "Success called with peripheral: %s - Address: %s",
                    device.getName(),
                    device.getAddress()
            ));
            // If a timeout is pending, a TimeoutTask for the owner is posted to its handler before
            // the key is handled.
            if (this.owner.isTimeoutPending()) {
                this.owner.handler.post(new TimeoutTask(this.owner, 1));
            }
            MobileKey mobileKey = this.owner.mobileKeyRetriever.retrieve();
            // The opening mode comes from params when they are given and from the owner's defaults
            // otherwise. The status tag is written before the validity check, so isValid sees the
            // updated key.
            KeyTagParser.writeStatusTag(mobileKey, this.params == null ? this.owner.defaultLockOpeningParams.getOpeningMode() : this.params.getOpeningMode());
            if (mobileKey == null || !mobileKey.isValid()) {
                this.owner.logger.warn("Provided key is not valid");
                this.owner.handleError(new JustinException(402));
            } else {
                BleLockController.connectPeripheral(this.owner, this.owner.context, device, mobileKey);
            }
        }
    }

    @Override
    public final void onError(JustinException exception) {
        this.owner.handleError(exception);
    }
}
