package com.oblevex.justinmobile.obscured;

import com.oblevex.justinmobile.sdk.model.MobileKey;

/** The check of a key handed on to the app: it must be there. */
public final class MobileKeyCheck {

    public static void a(MobileKey mobileKey) {
        if (mobileKey == null) {
            throw new NullPointerException("mobileKey");
        }
    }
}
