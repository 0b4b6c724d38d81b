package com.oblevex.justinmobile.sdk.hce;

/** Holds the app's NFC result callback. */
public final class a_2 {

    public IJustinHceResultCallbacks b;
}
