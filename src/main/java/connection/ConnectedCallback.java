package connection;

import android.content.Context;

import app.tasks.TaskRunnable;

import com.oblevex.justinmobile.obscured.ApduResponse;
import com.oblevex.justinmobile.obscured.BleLockController;
import com.oblevex.justinmobile.obscured.ConnectionCallback;
import com.oblevex.justinmobile.obscured.ScannedDevice;
import com.oblevex.justinmobile.sdk.exceptions.JustinException;
import com.oblevex.justinmobile.sdk.model.MobileKey;

/**
 * The end of a lock connection started by {@link BleLockController#connectPeripheral}: the
 * opening ends and the lock's answer goes to the app's callbacks on the main thread; an error the connection may retry
 * connects again, any other ends the opening.
 */
public final class ConnectedCallback implements ConnectionCallback {

    public final BleLockController controller;
    public final Context context;
    public final ScannedDevice device;
    public final MobileKey key;

    public ConnectedCallback(BleLockController controller, Context context, ScannedDevice device, MobileKey key) {
        this.controller = controller;
        this.context = context;
        this.device = device;
        this.key = key;
    }

    @Override
    public void onError(JustinException exception, boolean retry) {
        if (retry) {
            BleLockController.connectPeripheral(controller, context, device, key);
        } else {
            controller.handleError(exception);
        }
    }

    @Override
    public void onResult(ApduResponse apduResponse) {
        // The opening ends first: that clears the handler, which then delivers the answer.
        controller.finishExecutionTasks();
        controller.handler.post(new TaskRunnable(controller, apduResponse, 12));
    }
}
