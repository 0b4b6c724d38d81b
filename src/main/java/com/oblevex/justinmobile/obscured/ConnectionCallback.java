/*
 * Receives the outcome of a connection exchange: either an APDU response or an error marked fatal
 * or not.
 */
package com.oblevex.justinmobile.obscured;

import com.oblevex.justinmobile.sdk.exceptions.JustinException;

public interface ConnectionCallback {
    void onError(JustinException exception, boolean fatal);

    void onResult(ApduResponse apduResponse);
}
