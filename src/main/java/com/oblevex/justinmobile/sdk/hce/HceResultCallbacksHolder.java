package com.oblevex.justinmobile.sdk.hce;

/** Holds the app's NFC result callback. */
public final class HceResultCallbacksHolder {

    public IJustinHceResultCallbacks callbacks;
}
