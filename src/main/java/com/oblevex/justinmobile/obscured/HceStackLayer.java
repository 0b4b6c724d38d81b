package com.oblevex.justinmobile.obscured;

import android.util.Pair;

import com.oblevex.justinmobile.sdk.model.MobileKey;

/** Supplies the key that the mobile protocol serves: by key id (card emulation) or the one key of a BLE session. */
public interface HceStackLayer {

    /** The key of the id, and whether it may be written (R/W mode). */
    Pair<MobileKey, Boolean> findKey(String keyId);

    MobileKey loadKey();
}
