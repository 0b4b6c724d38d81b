/*
 * Processor whose behaviour is chosen by mode. Mode 1 ends a MasterDeviceManager with its recorded
 * error and a retry flag. Any mode other than 0, 1 or 2 aborts a stuck BleKeySession and clears
 * its mobile key. Modes 0 and 2 do nothing. owner must be the type that the mode casts to, and the
 * operation argument is never read.
 */
package justin.session;

import com.oblevex.justinmobile.obscured.AbstractCoordinatorState;
import com.oblevex.justinmobile.obscured.AbstractOperation;
import com.oblevex.justinmobile.obscured.BleKeySession;
import com.oblevex.justinmobile.obscured.MasterDeviceManager;
import com.oblevex.justinmobile.obscured.Processor;
import com.oblevex.justinmobile.obscured.Protocol;
import com.oblevex.justinmobile.sdk.exceptions.JustinException;

public final class ResultHandler implements Processor {
    public final int mode;
    public final Object owner;

    @Override
    public void process(AbstractOperation operation) {
        switch (mode) {
            case 0:
                return;
            case 1: {
                MasterDeviceManager session = (MasterDeviceManager) owner;
                JustinException error = ((AbstractCoordinatorState) session.stateContext).error;
                if (error != null) {
                    boolean retry;
                    int errorCode = error.getErrorCode();
                    // Example: 409 always retries; 406 retries only if the manager's current
                    // protocol is non-null and its shouldRetry returns true; any other code never
                    // retries. With no error recorded, the manager still ends with a new
                    // JustinException(400) and no retry.
                    switch (errorCode) {
                        case 409:
                            retry = true;
                            break;
                        case 406:
                            Protocol protocol = ((MasterDeviceManager) owner).operation;
                            retry = protocol != null && protocol.shouldRetry();
                            break;
                        default:
                            retry = false;
                            break;
                    }

                    MasterDeviceManager current = (MasterDeviceManager) owner;
                    current.finishWithError(((AbstractCoordinatorState) current.stateContext).error, true, retry);
                } else {
                    session.finishWithError(new JustinException(400), true, false);
                }
                return;
            }
            case 2:
                return;
            default:
                // The mobile key is cleared only after abortIfStuck has returned.
                BleKeySession.abortIfStuck((BleKeySession) owner);
                ((BleKeySession) owner).mobileKey = null;
                return;
        }
    }

    public ResultHandler(Object owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }
}
