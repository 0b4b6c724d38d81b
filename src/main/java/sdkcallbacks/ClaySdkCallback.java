package sdkcallbacks;

import com.elririx.claysdk.api.ILockDiscoveryCallback;
import com.elririx.claysdk.api.error.ClayException;
import com.elririx.claysdk.internal.ClaySDK;
import com.oblevex.justinmobile.obscured.AbstractKey;
import com.oblevex.justinmobile.sdk.ble.IJustinBleMobileKeyRetriever;
import com.oblevex.justinmobile.sdk.exceptions.JustinException;
import com.oblevex.justinmobile.sdk.hce.IJustinHceResultCallbacks;
import com.oblevex.justinmobile.sdk.model.MobileKey;
import com.oblevex.justinmobile.sdk.model.Result;

/**
 * The Clay SDK's callbacks into the Justin SDK: kind 22 gives the decrypted key for a BLE opening,
 * kind 23 hands the results of an NFC opening to the app's lock callback.
 */
public final class ClaySdkCallback implements IJustinBleMobileKeyRetriever, IJustinHceResultCallbacks {

    public final Object target;

    public ClaySdkCallback(ClaySDK claySDK, Object target, int kind) {
        this.target = target;
    }

    @Override
    public MobileKey retrieve() {
        return (MobileKey) (AbstractKey) target;
    }

    @Override
    public void onSuccess(Result result, String keyId) {
        ((ILockDiscoveryCallback) target).onSuccess(result);
    }

    @Override
    public void onFailure(JustinException exception, String keyId) {
        ((ILockDiscoveryCallback) target).onFailure(new ClayException(exception));
    }
}
