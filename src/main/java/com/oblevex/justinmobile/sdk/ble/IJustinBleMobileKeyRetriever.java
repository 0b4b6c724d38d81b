package com.oblevex.justinmobile.sdk.ble;

import com.oblevex.justinmobile.sdk.model.MobileKey;

/** Gives the key for a BLE opening once a lock is found. */
public interface IJustinBleMobileKeyRetriever {

    MobileKey retrieve();
}
