package com.oblevex.justinmobile.sdk.ble;

public interface IJustinBleResultAndDiscoverCallbacks extends IJustinBleResultCallbacks {

    void onPeripheralFound();
}
