package com.oblevex.justinmobile.sdk.hce;

import com.oblevex.justinmobile.obscured.KeyRetriever;
import com.oblevex.justinmobile.obscured.ResultCallback2;

/** What {@link JustinHce#initialize} set up, read by the card-emulation stack when a reader comes. */
public final class HceSettings {

    public static KeyRetriever keyRetriever;
    public static ResultCallback2 resultCallback;
    public static Boolean mobileKeyInRWMode;

    public static KeyRetriever getKeyRetriever() {
        return keyRetriever;
    }

    public static ResultCallback2 getResultCallback() {
        return resultCallback;
    }

    public static Boolean isMobileKeyInRWMode() {
        return mobileKeyInRWMode;
    }
}
