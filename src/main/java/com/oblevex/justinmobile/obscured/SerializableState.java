package com.oblevex.justinmobile.obscured;

/** The context of a connection state machine (see {@link AbstractCoordinatorState}). */
public abstract class SerializableState extends AbstractOperation {
}
