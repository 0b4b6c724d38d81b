package com.oblevex.justinmobile.obscured;

import com.oblevex.justinmobile.sdk.model.MobileKey;

/** A connection to one lock that runs the opening flow (see {@link MasterDeviceManager}). */
public interface BleConnectionSession {

    void startFlow(MobileKey mobileKey, int operationMode, ConnectionCallback callback);

    void setKeyProvider(ScannedDevice scannedDevice);

    void cancel();
}
