package com.elririx.claysdk.api;

import com.elririx.claysdk.api.error.ClayException;
import com.oblevex.justinmobile.sdk.model.Result;

/** Results of an opening, as the Clay SDK hands them to the app. */
public interface ILockDiscoveryCallback {

    void onFailure(ClayException exception);

    void onPeripheralFound();

    void onSuccess(Result result);

    void onNFCPeripheralFound(String peripheral);
}
