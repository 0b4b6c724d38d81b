package hcecallbacks;

import com.elririx.claysdk.api.ILockDiscoveryCallback;
import com.elririx.claysdk.internal.ClaySDK;
import com.oblevex.justinmobile.obscured.AbstractKey;
import com.oblevex.justinmobile.obscured.KeyRetriever;
import com.oblevex.justinmobile.sdk.model.MobileKey;

/**
 * The key of an NFC opening: when a reader opens a key session, the app hears of the reader
 * (with the key id it asked for) and the reader gets the decrypted key.
 */
public final class NfcInitCallback implements KeyRetriever {

    public final ILockDiscoveryCallback callback;
    public final AbstractKey key;

    public NfcInitCallback(ClaySDK claySDK, ILockDiscoveryCallback callback, AbstractKey key, int kind) {
        this.callback = callback;
        this.key = key;
    }

    @Override
    public MobileKey retrieve(String keyId) {
        callback.onNFCPeripheralFound(keyId);
        return (MobileKey) key;
    }
}
