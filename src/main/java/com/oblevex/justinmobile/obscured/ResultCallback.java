/*
 * Callback that receives an operation's result together with the operation argument of type C.
 */
package com.oblevex.justinmobile.obscured;

public interface ResultCallback<C extends AbstractOperation> extends Callback2 {
    void onResult(OperationResult res, C argument);
}
