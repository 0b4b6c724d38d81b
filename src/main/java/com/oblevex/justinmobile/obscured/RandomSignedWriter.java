/*
 * Processor that feeds the writeRandomSigned event back into the coordinator's own state machine
 * and passes on any ProtocolException.
 */
package com.oblevex.justinmobile.obscured;

import com.oblevex.justinmobile.obscured.ConnectionFsm.ConnectionEvent;

public final class RandomSignedWriter implements Processor {

    @Override
    public final void process(AbstractOperation operation) throws ProtocolException {
        CoordinatorState coordinatorState = (CoordinatorState) operation;
        coordinatorState.applyTrigger(ConnectionEvent.writeRandomSigned);
    }
}
