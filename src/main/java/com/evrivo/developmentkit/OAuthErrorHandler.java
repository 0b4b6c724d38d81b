/*
 * Reports a failed UUID request through ArcBlueCallbacks.dispatchUuidResult with null UUID and
 * server name and secure-card false. The status passed is the server's HTTP status when a response
 * arrived, or 999 when Volley has no network response.
 */
package com.evrivo.developmentkit;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import callbacks.ArcBlueCallbacks;

public final class OAuthErrorHandler implements Response.ErrorListener {
    public final OAuthCommunicator communicator;

    public OAuthErrorHandler(OAuthCommunicator communicator) {
        this.communicator = communicator;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        NetworkResponse networkResponse = volleyError.networkResponse;
        if (networkResponse != null) {
            ArcBlueCallbacks.dispatchUuidResult(this.communicator.context, null, null, networkResponse.statusCode, false);
        } else {
            ArcBlueCallbacks.dispatchUuidResult(this.communicator.context, null, null, 999, false);
        }
    }
}
