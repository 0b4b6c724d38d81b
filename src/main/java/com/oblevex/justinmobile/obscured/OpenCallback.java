package com.oblevex.justinmobile.obscured;

import com.oblevex.justinmobile.sdk.exceptions.JustinException;

/**
 * HANDLE_PROTOCOL_VERSION of a lock that advertises its status, as {@link HandleProtocolVersionState}
 * does for the others: the session of the lock's protocol version takes over the connection, or
 * an unsupported version ends it with 412.
 */
public final class OpenCallback implements Processor {

    public final ConnectionManager connection;

    public OpenCallback(ConnectionManager connection) {
        this.connection = connection;
    }

    @Override
    public final void process(AbstractOperation operation) {
        ErrorState state = (ErrorState) operation;
        String version = connection.stateContext.lastMessage;
        connection.unregisterReceiver();
        if (version == null || !ProtocolFactory.isSupportedVersion(version)) {
            state.error = new JustinException(412);
            state.apply(ConnectionFsm.ConnectionEvent.disconnect);
            return;
        }
        connection.operation = ProtocolFactory.createProtocol(version, connection.context, connection.bleService,
                connection.failureHandler, connection.state);
        if (connection.operation == null) {
            state.apply(ConnectionFsm.ConnectionEvent.disconnect);
            return;
        }
        connection.operation.startSession(connection.mobileKey);
    }
}
