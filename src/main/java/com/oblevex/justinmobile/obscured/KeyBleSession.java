/*
 * Runs a BLE key session in which this object serves as both layers of an HceStack. Starting
 * enables notifications on the first GATT service's characteristic. onSuccess turns the operation
 * result stored in the key into a result or error on the callback. onError only records a code,
 * which onSuccess reports when that result has no status.
 */
package com.oblevex.justinmobile.obscured;

import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.util.Pair;

import com.google.common.base.Optional;
import com.oblevex.justinmobile.sdk.ble.JustinBleService;
import com.oblevex.justinmobile.sdk.common.OpResult;
import com.oblevex.justinmobile.sdk.exceptions.JustinException;
import com.oblevex.justinmobile.sdk.model.MobileKey;

import java.util.List;
import java.util.UUID;

import keys.BluetoothStateReceiver;

public class KeyBleSession extends Protocol implements HceStackLayer, Callback {
    public final ConnectionCallback callback;
    public HceStack gattHandler;
    public final Logger logger = LoggerFactory.getLogger(KeyBleSession.class);
    /**
     * Reported by onSuccess when the response has no status; starts at 400 and is overwritten by
     * each onError.
     */
    public int errorCode = 400;


    public KeyBleSession(Context context, JustinBleService justinBleService, ConnectionCallback connectionCallback, ConnectionConfig config) {
        super(context, justinBleService, config);
        this.callback = connectionCallback;
    }


    @Override
    public void onSuccess() {
        // Needs mobileKey set by startSession; the audit-and-result tag's bytes are parsed as an
        // APDU response.
        byte[] bytes = mobileKey.getKeyTag(new TagNumber(TagNumber.AUDIT_AND_OP_RESULT)).getValue();
        ApduResponse response = new ApduResponse(bytes);
        if (response.getStatus() != null) {
            OpResult.Group group = OpResult.getGroup(response.getStatus().byteValue());
            // Accepted and rejected both go to onResult. Other groups become errors: status 1 maps
            // to 414, 5 to 402 and anything else to 400, each reported as not active.
            if (group == OpResult.Group.ACCEPTED || group == OpResult.Group.REJECTED) {
                callback.onResult(response);
            } else {
                switch (response.getStatus()) {
                    case 1:
                        callback.onError(new JustinException(414), false);
                        break;
                    case 5:
                        callback.onError(new JustinException(402), false);
                        break;
                    default:
                        callback.onError(new JustinException(400), false);
                }
            }
        } else {
            callback.onError(new JustinException(errorCode), isActive());
        }

    }

    @Override
    public void onError(int exception) {
        errorCode = exception;
    }

    @Override
    public void onDisconnect() {
        super.onDisconnect();
        if (config.isRestartRequested()) {
            restart();
        }
    }

    /**
     * Does not reconnect. It drops the stack and connection, reports the stored outcome, then
     * clears both flags so a later disconnect repeats this only if a restart is requested again.
     */
    public final void restart() {
        gattHandler = null;
        clearConnection();
        onSuccess();
        config.setRestartRequested(false);
        config.setRetryBlocked(false);
    }

    @Override
    public String[] getCharacteristicCodes() {
        return new String[]{"0200"};
    }

    @Override
    public void startSession(MobileKey mobileKey) {
        this.mobileKey = mobileKey;
        this.active = true;
        this.gattHandler = new HceStack(this, this);
        clearConnection();
        if (this.receiver == null) {
            this.receiver = new BluetoothStateReceiver(this, 11);
        }
        ProtocolFactory.registerReceiver(this.context, this.receiver);
        // A null service list counts as empty, and only the first service is used; with none, no
        // notification is enabled.
        Optional<List<BluetoothGattService>> services = Optional.fromNullable(this.bleService.getSupportedGattServices());
        if (services.isPresent() && services.get().size() >= 1) {
            this.bleService.enableCharacteristicNotification(services.get().get(0).getCharacteristic(UUID.fromString("B6E60002-E2E3-BC82-4C72-929D0D29CA17")), true);
        }
    }

    @Override
    public MobileKey loadKey() {
        return this.mobileKey;
    }

    @Override
    public Pair<MobileKey, Boolean> findKey(String str) {
        // Throws for every argument.
        throw new UnsupportedOperationException("This version only supports non rw keys");
    }
}
