package com.elririx.claysdk.internal;

import android.util.Log;

/** The Clay SDK's log. */
public final class ClaySDKLog {

    public static void logError(String tag, Throwable error) {
        Log.e(tag, String.valueOf(error.getLocalizedMessage()), error);
    }
}
