package com.oblevex.justinmobile.obscured;

/**
 * Callback interface to get different events from the service
 */
public interface Callback {

    /**
     * The service is in the required state
     */
    void onSuccess();

    /**
     * The service is in an error
     *
     * @param error The code of the error occurred
     */
    void onError(int error);
}
