/*
 * Serializable base state that carries an error; its reset does nothing, so subclasses clear their
 * own fields.
 */
package com.oblevex.justinmobile.obscured;

import com.oblevex.justinmobile.sdk.exceptions.JustinException;

public abstract class AbstractCoordinatorState extends SerializableState {
    public static final long serialVersionUID = 1L;
    public JustinException error;

    /** Clears the stored values. */
    public void reset() {}
}
