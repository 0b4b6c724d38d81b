package com.oblevex.justinmobile.sdk.ble;

import com.oblevex.justinmobile.sdk.exceptions.JustinException;

public interface IJustinBleResultBaseCallbacks {

    void onFailure(JustinException exception);
}
