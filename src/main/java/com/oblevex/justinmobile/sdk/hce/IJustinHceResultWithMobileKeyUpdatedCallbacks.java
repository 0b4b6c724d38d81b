package com.oblevex.justinmobile.sdk.hce;

import com.oblevex.justinmobile.obscured.MobileKeyUpdateListener;

/** Results of an NFC opening, and the key as the reader rewrote it. */
public interface IJustinHceResultWithMobileKeyUpdatedCallbacks extends IJustinHceResultCallbacks, MobileKeyUpdateListener {
}
