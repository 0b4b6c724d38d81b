/*
 * Callbacks a listener implements to hear of vcard downloads, verification, revocation, service
 * start errors and UUID results, mostly with integer response codes.
 */
package com.evrivo.developmentkit;

import android.content.Context;

public interface OnVcardOnlineEvent {

    void onVcardDownloadStart();

    void onVcardDownloadEnd(int responseCode);

    void OnServiceStartError(Context context);

    void onVCardVerificationEnded(int responseCode);

    void onVcardsRevoked();

    void onVcardVerificationStart();

    void onUUIDReceived(
            int responseCode,
            String UUID,
            String deliveryMode,
            boolean registerDeviceMode
    );
}
