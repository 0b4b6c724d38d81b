/*
 * Processor that, in mode 1, ends a LegacyConnection with the error held in its coordinator state
 * and decides whether that end allows a retry; every other mode does nothing. The retry choice
 * depends only on the error code, and the operation argument is never read. When no error is
 * recorded, it still ends the connection, with a new JustinException(400) and no retry.
 */
package justin.session;

import com.oblevex.justinmobile.obscured.AbstractCoordinatorState;
import com.oblevex.justinmobile.obscured.AbstractOperation;
import com.oblevex.justinmobile.obscured.LegacyConnection;
import com.oblevex.justinmobile.obscured.Processor;
import com.oblevex.justinmobile.obscured.Protocol;
import com.oblevex.justinmobile.sdk.exceptions.JustinException;

public final class ErrorRetryHandler implements Processor {
    public final int mode;
    public final LegacyConnection connection;

    @Override
    public void process(AbstractOperation operation) {
        switch (mode) {
            case 0:
                return;
            case 1: {
                LegacyConnection session = connection;
                JustinException error = ((AbstractCoordinatorState) session.stateContext).error;
                if (error != null) {
                    boolean retry;
                    int errorCode = error.getErrorCode();
                    // Example: 409 gives retry true; 406 gives true only when the current protocol
                    // is non-null and its shouldRetry returns true; any other code, say 500, gives
                    // false.
                    switch (errorCode) {
                        case 409:
                            retry = true;
                            break;
                        case 406:
                            Protocol protocol = connection.operation;
                            retry = protocol != null && protocol.shouldRetry();
                            break;
                        default:
                            retry = false;
                            break;
                    }

                    LegacyConnection current = connection;
                    // The error is read again from stateContext and passed on with second argument
                    // true, the same as in the no-error branch.
                    current.finishWithError(((AbstractCoordinatorState) current.stateContext).error, true, retry);
                } else {
                    session.finishWithError(new JustinException(400), true, false);
                }
                return;
            }
            default:
                return;
        }
    }

    public ErrorRetryHandler(LegacyConnection connection, int mode) {
        this.mode = mode;
        this.connection = connection;
    }
}
