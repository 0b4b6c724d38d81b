package callbacks;

import android.content.Context;
import android.os.Handler;

import cmac.CmacSigner;

import com.evrivo.developmentkit.OnVcardOnlineEvent;

import java.util.ArrayList;

/**
 * Holds the OnVcardOnlineEvent listeners (download, verification, UUID, revoke) and posts their
 * callbacks on the main looper, one turn after the online worker that reports them, so listeners
 * never run on a worker thread.
 */
public final class ArcBlueCallbacks {

    /**
     * Listeners set through ArcBlue.setOnVcardDownloadedListener. The list stays null until the
     * first listener is added; every dispatcher skips a null list.
     */
    public static ArrayList<OnVcardOnlineEvent> vcardDownloadListeners;

    private ArcBlueCallbacks() {
    }

    /** Runs the callback for every listener on the context's main looper. */
    private static void post(Context context, final ListenerCall call) {
        new Handler(context.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                ArrayList<OnVcardOnlineEvent> listeners = vcardDownloadListeners;
                if (listeners == null) {
                    return;
                }
                // A copy, so a listener may remove itself while it is called.
                for (OnVcardOnlineEvent listener : new ArrayList<>(listeners)) {
                    call.apply(listener);
                }
            }
        }, 1L);
    }

    private interface ListenerCall {
        void apply(OnVcardOnlineEvent listener);
    }

    /**
     * Result of a UUID request (plain or OAuth). uuid and deliveryMode are null on failure; the
     * code is the HTTP status, 999 when no response came, or an SDK code such as 31 (bad input).
     */
    public static void dispatchUuidResult(Context context, final String uuid, final String deliveryMode,
                                          final int responseCode, final boolean registerDeviceMode) {
        post(context, listener -> listener.onUUIDReceived(responseCode, uuid, deliveryMode, registerDeviceMode));
    }

    /**
     * End of a card download; negative codes are the successful stages of CardTransferSession
     * (-1 first stage, -2 card stored, -3 last stage), others are OnlineStatusCode errors.
     */
    public static void notifyStatus(Context context, final int responseCode) {
        post(context, listener -> listener.onVcardDownloadEnd(responseCode));
    }

    /** End of the site-code verification started by ArcBlue.startVerification. */
    public static void notifyVerificationEnded(Context context, final int responseCode) {
        post(context, listener -> listener.onVCardVerificationEnded(responseCode));
    }

    /** The update job finished its revoke pass. */
    public static void notifyComplete(Context context) {
        post(context, listener -> listener.onVcardsRevoked());
    }

    /**
     * Diversifies a card key for the NFC secure channel: AES-CMAC of the diversification input
     * (0x01 followed by the device serial) under the card's key, which gives a 16-byte key of
     * the card's own for this device.
     */
    public static byte[] deriveKey(byte[] cardKey, byte[] diversificationInput) {
        return CmacSigner.sign(cardKey, diversificationInput);
    }
}
