/*
 * Runnable for a BleLockController that does one of two things by mode. Mode 0 logs and reports a
 * new JustinException(410) through the controller's handleError. Any other mode tells the
 * controller's callbacks that a peripheral was found, if they support discovery.
 */
package justin.session;

import com.oblevex.justinmobile.obscured.BleLockController;
import com.oblevex.justinmobile.sdk.ble.IJustinBleResultAndDiscoverCallbacks;
import com.oblevex.justinmobile.sdk.ble.IJustinBleResultBaseCallbacks;
import com.oblevex.justinmobile.sdk.exceptions.JustinException;

public final class TimeoutTask implements Runnable {
    // 0: connection timeout, otherwise peripheral-found notification
    public final int mode;
    public final BleLockController controller;

    @Override
    public void run() {
        switch (mode) {
            case 0:
                controller.logger.debug("Fired timeout of 10000");
                controller.handleError(new JustinException(410));
                return;
            default: {
                IJustinBleResultBaseCallbacks callbacks = controller.callbacks;
                // A null callbacks field, or callbacks that only implement the base interface,
                // means no notification is sent.
                if (callbacks != null && callbacks instanceof IJustinBleResultAndDiscoverCallbacks) {
                    ((IJustinBleResultAndDiscoverCallbacks) callbacks).onPeripheralFound();
                }
                return;
            }
        }
    }

    public TimeoutTask(BleLockController controller, int mode) {
        this.mode = mode;
        this.controller = controller;
    }
}
