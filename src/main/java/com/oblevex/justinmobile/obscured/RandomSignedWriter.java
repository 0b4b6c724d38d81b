package com.oblevex.justinmobile.obscured;

import com.oblevex.justinmobile.obscured.ConnectionFlow.ConnectionEvent;

public final class RandomSignedWriter implements Processor {

    @Override
    public final void execute(AbstractOperation operation) throws ProtocolException {
        // Only CoordinatorState operations are accepted; any other AbstractOperation throws
        // ClassCastException here.
        CoordinatorState coordinatorState = (CoordinatorState) operation;
        coordinatorState.applyTrigger(ConnectionEvent.writeRandomSigned);
    }
}
