/*
 * Checks the protocol version string that the previous read left in the shared state context. It
 * either creates a matching protocol operation and starts its session, or records error 412 and
 * applies disconnect. The receiver is unregistered in both outcomes before branching, and the
 * operation passed in must be an ErrorState, since it is cast unchecked.
 */
package com.oblevex.justinmobile.obscured;

import android.text.TextUtils;

import com.oblevex.justinmobile.sdk.exceptions.JustinException;

/**
 * Handles the protocol version announced by the lock
 */
public final class HandleProtocolVersionState implements Processor {

    public final LegacyConnection context;

    public HandleProtocolVersionState(final LegacyConnection context) {
        this.context = context;
    }

    @Override
    public final void process(final AbstractOperation operation) {
        ErrorState state = (ErrorState) operation;
        context.logger.debug("HANDLE_PROTOCOL_VERSION");

        boolean shouldSendError = false;
        context.logger.debug("lock version: " + context.stateContext.lastMessage);

        // A null or empty version counts as unsupported, and the short-circuit keeps
        // isSupportedVersion from ever seeing it.
        if (TextUtils.isEmpty(context.stateContext.lastMessage)
            || !ProtocolFactory.isSupportedVersion(context.stateContext.lastMessage)) {
            shouldSendError = true;
            context.logger.debug("Error managing received version");
        }

        context.unregisterReceiver();

        if (shouldSendError) {
            JustinException error = new JustinException(412);
            state.error = error;
            context.logger.severe(error.getMessage());
            state.apply(ConnectionFsm.ConnectionEvent.disconnect);
        } else {
            context.operation = ProtocolFactory.createProtocol(context.stateContext.lastMessage, context.context, context.bleService, context.failureHandler, context.state);
            // If createProtocol returns null, disconnect is applied without setting an error,
            // unlike the unsupported-version path.
            if (context.operation == null) {
                state.apply(ConnectionFsm.ConnectionEvent.disconnect);
                return;
            }
            // This call runs only when a protocol operation was created.
            context.operation.startSession(context.mobileKey);
        }
    }
}
