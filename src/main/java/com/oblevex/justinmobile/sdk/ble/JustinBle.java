package com.oblevex.justinmobile.sdk.ble;

import android.content.Context;

import com.oblevex.justinmobile.obscured.BleLockController;
import com.oblevex.justinmobile.sdk.exceptions.JustinException;

/**
 * Opening over Bluetooth LE: one controller per process, made once the adapter and the
 * permissions are there ({@link com.oblevex.justinmobile.obscured.PermissionChecker}).
 */
public class JustinBle {

    public static JustinBle instance;

    public final BleLockController controller;

    public JustinBle(Context context) throws JustinException {
        this.controller = new BleLockController(context.getApplicationContext());
    }

    public static synchronized JustinBle getInstance(Context context) throws JustinException {
        if (instance == null) {
            instance = new JustinBle(context);
        }
        return instance;
    }

    /** Scans for the nearest lock, then opens it with the key the retriever gives once it is found. */
    public void startOpening(IJustinBleMobileKeyRetriever retriever, IJustinBleResultAndDiscoverCallbacks callbacks) {
        controller.handleStartOpening(retriever, callbacks, controller.defaultLockOpeningParams);
    }
}
