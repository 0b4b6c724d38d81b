package com.oblevex.justinmobile.obscured;

import androidx.annotation.NonNull;

import com.oblevex.justinmobile.sdk.model.MobileKey;

/** Extension of ResultCallback. Use it to notify users when Mobile key has been updated. */
public interface MobileKeyUpdateListener extends OpeningResultCallback {

    /**
     * Notification issued when the Mobile Key has been updated.
     * @param mobileKey The updated Mobile Key.
     * @param keyId The key id used in Mobile Key's retrieval.
     */
    void onMobileKeyUpdated(@NonNull MobileKey mobileKey, @NonNull String keyId);
}
