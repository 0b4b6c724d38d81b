/*
 * Handles a connection whose services are known by logging it on the owner's logger and firing
 * writeAppProtocol on the operation.
 */
package com.oblevex.justinmobile.obscured;

public final class ConnectedListener implements Processor {
    public final ConnectionManager owner;

    public ConnectedListener(ConnectionManager connectionManager) {
        this.owner = connectionManager;
    }

    @Override
    public final void process(AbstractOperation protocolState) throws ProtocolException {
        // The cast throws ClassCastException for any operation that is not an ErrorState.
        AbstractOperation operation = (ErrorState) protocolState;
        this.owner.logger.debug("CONNECTED AND GOT SERVICES");
        operation.applyTrigger(ConnectionFsm.ConnectionEvent.writeAppProtocol);
    }
}
