package callbacks;

import com.oblevex.justinmobile.obscured.ApduResponse;
import com.oblevex.justinmobile.obscured.ConnectionCallback;
import com.oblevex.justinmobile.obscured.MasterDeviceManager;
import com.oblevex.justinmobile.sdk.exceptions.JustinException;

/**
 * Between a connection manager and the callback of its flow: the protocol session reports to it,
 * and the manager's errors leave through it.
 */
public final class FailureReporter implements ConnectionCallback {

    public final MasterDeviceManager manager;

    public FailureReporter(MasterDeviceManager manager, int mode) {
        this.manager = manager;
    }

    /** Hands an error of the flow to its callback, which retries when asked. */
    public void report(JustinException error, boolean retry) {
        ConnectionCallback callback = manager.callback;
        if (callback != null) {
            callback.onError(error, retry);
        }
    }

    @Override
    public void onError(JustinException exception, boolean retry) {
        manager.finishWithError(exception, true, retry);
    }

    @Override
    public void onResult(ApduResponse apduResponse) {
        ConnectionCallback callback = manager.callback;
        manager.cancel();
        if (callback != null) {
            callback.onResult(apduResponse);
        }
    }
}
