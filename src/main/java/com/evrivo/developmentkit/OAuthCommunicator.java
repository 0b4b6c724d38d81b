/*
 * Holds the settings for an OAuth exchange (base URL, auth code, device id, redirect URI) and
 * sends HTTP requests for it through a shared Volley request queue. Each request routes its reply
 * to an OAuthResponseHandler tagged with a caller-chosen type, and its errors to an
 * OAuthErrorHandler; both handlers receive this communicator.
 */
package com.evrivo.developmentkit;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class OAuthCommunicator {

    public ArcBlue arcBlue;
    public Context context;
    public String authCode;
    public String deviceId;
    public String redirectUri;
    public String baseUrl;

    public OAuthCommunicator(Context context,
                             String baseUrl,
                             String authCode,
                             String deviceId,
                             String redirectUri) {
        this.context = context;
        this.baseUrl = baseUrl;
        this.authCode = authCode;
        this.deviceId = deviceId;
        this.redirectUri = redirectUri;
    }

    /**
     * The type value is passed only to OAuthResponseHandler, together with this instance; params
     * and headers go to HeaderedStringRequest.
     */
    public final void sendRequest(
            String url,
            int method,
            Map params,
            Map headers,
            int type
    ) {
        Request<String> request = new HeaderedStringRequest(method, url,
                new OAuthResponseHandler(this, type), new OAuthErrorHandler(this),
                params, headers);
        // Timeout is 30000 ms with zero retries and a backoff multiplier of 1, so a slow or failed
        // request reaches the error handler after one attempt and is not resent.
        request.setRetryPolicy(new DefaultRetryPolicy(
                (int) TimeUnit.SECONDS.toMillis(30), 0, 1F));
        // One process-wide queue, as BleScanManager uses, so no lookup starts threads of its own.
        RequestQueueProvider.getInstance(context).getRequestQueue().add(request);
    }
}
