/*
 * Adapts BLE library callbacks to the SDK's ILockDiscoveryCallback, forwarding peripheral-found
 * and success events unchanged.
 */
package com.elririx.claysdk.internal;

import com.elririx.claysdk.api.ILockDiscoveryCallback;
import com.elririx.claysdk.api.error.ClayException;
import com.oblevex.justinmobile.sdk.ble.IJustinBleResultAndDiscoverCallbacks;
import com.oblevex.justinmobile.sdk.exceptions.JustinException;
import com.oblevex.justinmobile.sdk.model.Result;

public class DiscoveryCallback implements IJustinBleResultAndDiscoverCallbacks {

    public ILockDiscoveryCallback callback;

    public DiscoveryCallback(ILockDiscoveryCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPeripheralFound() {
        callback.onPeripheralFound();
    }

    @Override
    public void onSuccess(Result result) {
        callback.onSuccess(result);
    }

    @Override
    public void onFailure(JustinException e) {
        // Failures are wrapped in ClayException, so the SDK callback receives ClayException rather
        // than the library's exception type.
        callback.onFailure(new ClayException(e));
    }
}
