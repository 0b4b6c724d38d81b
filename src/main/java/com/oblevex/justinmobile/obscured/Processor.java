package com.oblevex.justinmobile.obscured;

/**
 * Interface to be used for instruction processing.
 *
 * @param <C> The instruction to be processed.
 */
public interface Processor<C extends AbstractOperation> extends Callback2 {
    /**
     * Processes an operation.
     *
     * @param command Command to be processed.
     * @throws Exception if processing fails.
     */
    void process( C command ) throws Exception;
}
