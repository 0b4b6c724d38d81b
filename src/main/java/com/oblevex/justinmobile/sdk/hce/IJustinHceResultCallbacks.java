package com.oblevex.justinmobile.sdk.hce;

import com.oblevex.justinmobile.obscured.OpeningResultCallback;

/** Results of an NFC opening, with the id of the key the reader selected. */
public interface IJustinHceResultCallbacks extends OpeningResultCallback {
}
