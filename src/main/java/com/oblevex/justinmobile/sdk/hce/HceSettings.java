package com.oblevex.justinmobile.sdk.hce;

import com.oblevex.justinmobile.obscured.KeyRetriever;
import com.oblevex.justinmobile.obscured.OpeningResultCallback;

/** What {@link JustinHce#initialize} set up, read by the card-emulation stack when a reader comes. */
public final class HceSettings {

    public static KeyRetriever keyRetriever;
    public static OpeningResultCallback resultCallback;
    public static Boolean mobileKeyInRWMode;

    public static KeyRetriever getKeyRetriever() {
        return keyRetriever;
    }

    public static OpeningResultCallback getResultCallback() {
        return resultCallback;
    }

    public static Boolean isMobileKeyInRWMode() {
        return mobileKeyInRWMode;
    }
}
