/*
 * Callback that receives the server's response body as a string.
 */
package com.evrivo.developmentkit;

public interface ServerResponseCallback {
    void onServerResponseReceived(String response);
}
