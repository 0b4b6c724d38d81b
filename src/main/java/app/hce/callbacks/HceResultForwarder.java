package app.hce.callbacks;

import com.oblevex.justinmobile.obscured.MobileKeyUpdateListener;
import com.oblevex.justinmobile.obscured.MobileKeyCheck;
import com.oblevex.justinmobile.sdk.exceptions.JustinException;
import com.oblevex.justinmobile.sdk.hce.IJustinHceResultWithMobileKeyUpdatedCallbacks;
import com.oblevex.justinmobile.sdk.hce.HceResultCallbacksHolder;
import com.oblevex.justinmobile.sdk.model.MobileKey;
import com.oblevex.justinmobile.sdk.model.Result;

/**
 * Adapter that forwards HCE-related result callbacks to the underlying callback implementation.
 */
public final class HceResultForwarder implements MobileKeyUpdateListener {

    public final HceResultCallbacksHolder hceCallback;

    /**
     * Constructor for HceResultForwarder.
     *
     * @param hceCallback The holder of the callback to which notifications will be forwarded.
     */
    public HceResultForwarder(HceResultCallbacksHolder hceCallback) {
        // The holder is kept rather than its b, so each forward reads b at the moment it fires.
        this.hceCallback = hceCallback;
    }

    /**
     * Forwards a successful result.
     *
     * @param result  The result object returned by the operation.
     * @param message The accompanying text.
     */
    @Override
    public void onSuccess(Result result, String message) {
        // Unlike onMobileKeyUpdated, success and failure reach any callback in b without a type
        // check.
        hceCallback.callbacks.onSuccess(result, message);
    }

    /**
     * Forwards a failure.
     *
     * @param e       The SDK exception representing the failure.
     * @param message The accompanying text.
     */
    @Override
    public void onFailure(JustinException e, String message) {
        hceCallback.callbacks.onFailure(e, message);
    }

    /**
     * Forwards an updated mobile key, but only if the underlying callback implements
     * {@link IJustinHceResultWithMobileKeyUpdatedCallbacks}.
     *
     * @param mobileKey The updated MobileKey model object.
     * @param message   The accompanying text.
     */
    @Override
    public void onMobileKeyUpdated(MobileKey mobileKey, String message) {
        // Callbacks without the mobile-key interface get nothing, as they have no method that
        // takes the key.
        if (!(hceCallback.callbacks instanceof IJustinHceResultWithMobileKeyUpdatedCallbacks)) return;

        // Checks that the key is there before forwarding it.
        MobileKeyCheck.a(mobileKey);
        ((IJustinHceResultWithMobileKeyUpdatedCallbacks) hceCallback.callbacks)
                .onMobileKeyUpdated(mobileKey, message);
    }
}
