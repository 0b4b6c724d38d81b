/*
 * Moves a connection on once it is connected and its services are known: process casts the
 * operation to ErrorState, logs through the owner's logger, and applies the readProtocolInfo
 * trigger.
 */
package com.oblevex.justinmobile.obscured;

public final class ServicesConnectedListener implements Processor {
    public final LegacyConnection serviceManager;

    @Override
    public final void process(final AbstractOperation abstractOperation) throws ProtocolException {
        final AbstractOperation operation = (ErrorState) abstractOperation;
        serviceManager.logger.debug("CONNECTED AND GOT SERVICES");
        operation.applyTrigger(ConnectionFsm.ConnectionEvent.readProtocolInfo);
    }

    public ServicesConnectedListener(final LegacyConnection serviceManager) {
        super();
        this.serviceManager = serviceManager;
    }
}
