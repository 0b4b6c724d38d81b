/*
 * Passes APDU commands to an HceStack and reports the outcome of an opening to the result callback
 * taken from HceSettings. The constructor builds the stack and key retriever only for STACK_0100
 * and hands this object to HceStack in both of its roles, which findKey, onError and onSuccess
 * implement. processApdu forwards each command to the stack. onSuccess reads the result tag of the
 * key stored by findKey. If the key's hex data changed since retrieval, it notifies a
 * MobileKeyUpdateListener, then turns the result byte into a success or a JustinException failure.
 */
package com.oblevex.justinmobile.obscured;

import android.util.Pair;

import com.oblevex.justinmobile.sdk.common.OpResult;
import com.oblevex.justinmobile.sdk.exceptions.JustinException;
import com.oblevex.justinmobile.sdk.hce.HceSettings;
import com.oblevex.justinmobile.sdk.model.MobileKey;

public class HceStackCoordinator implements HceStackLayer, Callback {
    /**
     * Hex data of the key when it was retrieved
     */
    public String lastKeyHex;
    /**
     * The key retrieved
     */
    public MobileKey mobileKey;
    public String keyId;
    /**
     * Error code used when the result tag is empty or the result byte has no specific mapping;
     * onError overwrites it, so the last recorded code wins.
     */
    public int defaultErrorCode = 400;
    /**
     * Logger
     */
    public final Logger log = LoggerFactory.getLogger(HceStackCoordinator.class);
    /**
     * The stack
     */
    public HceStack stack;
    /**
     * The way to retrieve the key
     */
    public KeyRetriever keyRetriever;

    public HceStackCoordinator(StackVersionDetector.StackVersion version) {
        this.log.debug("Initializing HceStackCoordinator layer");

        // For STACK_UNKNOWN and any other version no stack is created, so processApdu throws
        // HceStackException later.
        switch (version) {
            case STACK_0100:
                this.stack = new HceStack(this, this);

                this.keyRetriever = HceSettings.getKeyRetriever();
                // Failing here, at construction, keeps findKey from dereferencing a null
                // retriever.
                if (this.keyRetriever == null)
                    throw new HceStackException("Cannot retrieve Key: No KeyRetriever defined");
                this.log.debug("HceStackCoordinator booting JustIN Mobile Protocol v1");
                break;
            case STACK_UNKNOWN:
                this.log.error("HceStackCoordinator error: Unknown stack version");
                break;
            default:
                break;
        }

        this.log.debug("HceStackCoordinator layer initialized");
    }

    @Override
    public void onSuccess() {
        // Each early return below only logs; the user callback is not notified in these cases.
        if (mobileKey == null) {
            log.debug("HceStackCoordinator error: Process completed prior to obtaining a key");
            return;
        }

        // The result of the operation is read from the key's result/audit tag
        if (!mobileKey.containsKeyTag(new TagNumber(TagNumber.AUDIT_AND_OP_RESULT))) {
            log.error("HceStackCoordinator error: Key doesn't contain no result nor audit data!");
            return;
        }

        OpeningResultCallback callbackResult = HceSettings.getResultCallback();
        if (callbackResult == null) {
            log.error("HceStackCoordinator error: No user callback defined!");
            return;
        }

        if (keyId == null) {
            log.error("HceStackCoordinator error: Opening failed prior to selecting a key!");
            return;
        }

        KeyTag keyTag = this.mobileKey.getKeyTag(new TagNumber(TagNumber.AUDIT_AND_OP_RESULT));

        // lastKeyHex cannot be null here, since findKey sets it whenever it stores a non-null key;
        // the update notice is sent before the result.
        if (!lastKeyHex.equalsIgnoreCase(mobileKey.buildHexData()) &&
                callbackResult instanceof MobileKeyUpdateListener)
            ((MobileKeyUpdateListener) callbackResult).onMobileKeyUpdated(mobileKey, keyId);

        // A missing or empty result value fails with defaultErrorCode, which is 400 unless onError
        // changed it.
        if (keyTag.getValue() == null || keyTag.getValue().length == 0) {
            callbackResult.onFailure(new JustinException(defaultErrorCode),
                    keyId);
            return;
        }

        ApduResponse apduResponse = new ApduResponse(keyTag.getValue());
        byte resultByte = apduResponse.getResultCode();

        //Determine the class of the response received
        OpResult.Group result_group = OpResult.getGroup(resultByte);

        // Accepted and rejected results both count as a finished exchange and go to onSuccess with
        // the parsed OpResult; only other groups are failures.
        if (result_group == OpResult.Group.ACCEPTED || result_group == OpResult.Group.REJECTED) {
            callbackResult.onSuccess(apduResponse.getOpResult(), keyId);
            return;
        }


        // Result bytes outside both groups map to codes: 0x01 gives 414, 0x05 gives 402, and
        // anything else gives defaultErrorCode.
        switch (resultByte) {
            case 0x01:
                callbackResult.onFailure(new JustinException(
                        414), keyId);
                break;
            case 0x05:
                callbackResult.onFailure(new JustinException(
                        402), keyId);
                break;
            default:
                callbackResult.onFailure(
                        new JustinException(defaultErrorCode),
                        keyId);
                break;
        }
    }

    public byte[] processApdu(byte[] commandApdu) {
        // Throws if the version was not STACK_0100 or releaseStack has been called.
        if (stack == null)
            throw new HceStackException("HceStackCoordinator error: NO stack initialized");
        return stack.process(commandApdu);
    }

    @Override
    public MobileKey loadKey() {
        // Always throws; keys are obtained only through findKey.
        throw new UnsupportedOperationException("This version only supports rw keys");
    }

    @Override
    public Pair<MobileKey, Boolean> findKey(String keyId) {
        // keyId is stored before retrieval; if the retriever returns null, keyId stays set but
        // mobileKey stays null, so a later onSuccess returns early.
        this.keyId = keyId;
        this.mobileKey = keyRetriever.retrieve(keyId);
        // The mode flag is read from HceSettings on each call and returned as the Pair's second
        // value.
        Boolean rw = HceSettings.isMobileKeyInRWMode();

        if (this.mobileKey == null)
            throw new HceStackException("Cannot retrieve Key: KeyRetriever returned null");

        // Snapshot of the key's hex data, which onSuccess compares against to detect an update.
        this.lastKeyHex = this.mobileKey.buildHexData();
        return new Pair<>(this.mobileKey, rw);
    }

    @Override
    public void onError(int errorCode) {
        defaultErrorCode = errorCode;
    }

    /**
     * Dropping the stack makes later processApdu calls throw HceStackException.
     */
    public void releaseStack() {
        stack = null;
    }
}
