package androidx.emoji2.text;

import app.utils.SharedUtils;

import com.evrivo.developmentkit.ArcBlue;
import com.evrivo.developmentkit.BleCommListener;
import com.evrivo.developmentkit.NFCService;
import com.evrivo.developmentkit.OnVcardOnlineEvent;
import com.evrivo.developmentkit.OnVcardTransferAction;
import com.evrivo.developmentkit.UpdationJobService;

import callbacks.ArcBlueCallbacks;
import events.JsonUtils;

import java.util.ArrayList;

/**
 * Main-looper steps of the access-card SDK, one per kind (the shrinker merged them into this
 * class). Kinds 3-5 act on their target; the others work on the SDK's static state:
 * 9 reader session closed, 12-15 steps of the running update job (SharedUtils.resolverCache),
 * 16/18/19 start events of download, verification and transfer.
 */
public final class CardSdkMainStep implements Runnable {

    public final int kind;
    public final Object target;

    public CardSdkMainStep(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    public CardSdkMainStep(int kind) {
        this(null, kind);
    }

    @Override
    public void run() {
        switch (kind) {
            case 3: {
                // Tamper: the secrets are already wiped and the service stopped, so no reader
                // is approached any more and the (now unusable) database is dropped.
                ArcBlue arcBlue = (ArcBlue) target;
                if (arcBlue.scanManager != null) {
                    arcBlue.scanManager.stopLeScan();
                }
                arcBlue.database = null;
                return;
            }
            case 4:
                // forceRunRevoke blocks a second run for 90 s; if the update job has not cleared
                // the flag by then (no network, job not run), it is released here.
                ArcBlue.revokeRunning = false;
                return;
            case 5:
                // 5 s after an NFC opening ended, openings over BLE are allowed again.
                ArcBlue.isEnabled = true;
                return;
            case 9: {
                ArrayList<BleCommListener> listeners = JsonUtils.bleCommListeners;
                if (listeners != null) {
                    for (BleCommListener listener : new ArrayList<>(listeners)) {
                        listener.onStatusUpdate(0);
                    }
                }
                return;
            }
            case 12: {
                UpdationJobService service = SharedUtils.resolverCache;
                if (service != null) {
                    service.onPartUpdationEnded();
                }
                return;
            }
            case 13: {
                UpdationJobService service = SharedUtils.resolverCache;
                if (service != null) {
                    service.onCompleteUpdationEnded();
                }
                return;
            }
            case 14: {
                // The report of one server is sent; revoked cards of that server (if any) go next.
                UpdationJobService service = SharedUtils.resolverCache;
                if (service != null) {
                    service.onRevokeCheckEnded();
                }
                return;
            }
            case 15: {
                // The uploader removed revoked cards, so the cached card list is stale.
                ArcBlue arcBlue = ArcBlue.instance;
                if (arcBlue != null && arcBlue.database != null) {
                    arcBlue.database.cachedVcards = null;
                }
                return;
            }
            case 16:
            case 18: {
                ArrayList<OnVcardOnlineEvent> listeners = ArcBlueCallbacks.vcardDownloadListeners;
                if (listeners != null) {
                    for (OnVcardOnlineEvent listener : new ArrayList<>(listeners)) {
                        if (kind == 16) {
                            listener.onVcardDownloadStart();
                        } else {
                            listener.onVcardVerificationStart();
                        }
                    }
                }
                return;
            }
            case 19: {
                ArrayList<OnVcardTransferAction> listeners = JsonUtils.transferActionListeners;
                if (listeners != null) {
                    for (OnVcardTransferAction listener : new ArrayList<>(listeners)) {
                        listener.onVcardTransferStart();
                    }
                }
                return;
            }
            default:
                return;
        }
    }
}
