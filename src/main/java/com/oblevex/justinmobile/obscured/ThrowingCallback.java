/*
 * Callback given a name, a source state, a target state and an operation argument; it may throw
 * any Exception.
 */
package com.oblevex.justinmobile.obscured;

public interface ThrowingCallback<C extends AbstractOperation> extends Callback2 {
    void invoke(NamedValue name, NamedState from, NamedState to, C argument) throws Exception;
}
