/*
 * Handles both steps of a UUID lookup, chosen by requestType. Type 0 reads access_token from the
 * token reply and sends a bearer-authorized request for the UUID, built from the communicator's
 * baseUrl, authCode, deviceId and redirectUri. Type 1 parses UUID, ServerName and the optional
 * IsSecureCard and dispatches them with status 200. Any other type is ignored.
 */
package com.evrivo.developmentkit;

import com.android.volley.Response;

import callbacks.ArcBlueCallbacks;
import strings.UrlBuilder;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class OAuthResponseHandler implements Response.Listener {
    public final OAuthCommunicator communicator;
    public final int requestType;

    public OAuthResponseHandler(OAuthCommunicator communicator, int requestType) {
        this.communicator = communicator;
        this.requestType = requestType;
    }

    @Override
    public final void onResponse(Object result) {
        String response = (String) result;
        if (this.requestType == 0) {
            OAuthCommunicator communicator = this.communicator;
            // If the reply cannot be parsed, the token stays empty and the next request is still
            // sent with just "Bearer ".
            String accessToken = "";
            try {
                accessToken = new JSONObject(response).getString("access_token");
            } catch (Exception e) {
                e.printStackTrace();
            }
            String url = UrlBuilder.newBuilder("https://").append(communicator.baseUrl).append("/api/GetUUIDV3/?confName=").append(communicator.authCode)
                    .append("&siteName=").append(communicator.deviceId).append("&email=").append(communicator.redirectUri).toString();
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Authorization", "Bearer " + accessToken);
            // Method 0 is Volley's GET, and no body parameters are passed.
            communicator.sendRequest(url, 0, null, headers, 1);
            return;
        }
        if (this.requestType == 1) {
            OAuthCommunicator communicator2 = this.communicator;
            String uuid = "";
            String serverName = "";
            boolean isSecureCard = false;
            if (response != null) {
                try {
                    JSONObject json = new JSONObject(response);
                    // A missing UUID or ServerName throws JSONException. isSecureCard is true only
                    // when the value's string form is "1": a 1 or "1" passes, but true gives
                    // "true" and fails.
                    uuid = String.valueOf(json.get("UUID"));
                    serverName = String.valueOf(json.get("ServerName"));
                    if (json.has("IsSecureCard")) {
                        isSecureCard = String.valueOf(json.get("IsSecureCard")).equals("1");
                    }
                } catch (JSONException e) {
                    // Values read before the error are kept
                }
                // arcBlue is filled from ArcBlue.instance when unset, although the dispatch below
                // does not use it.
                if (communicator2.arcBlue == null) {
                    communicator2.arcBlue = ArcBlue.instance;
                }
                ArcBlueCallbacks.dispatchUuidResult(communicator2.context, uuid, serverName, 200, isSecureCard);
            } else {
                // A null body is still reported with status 200, but with null values and
                // secure-card false.
                ArcBlueCallbacks.dispatchUuidResult(communicator2.context, null, null, 200, false);
            }
        }
    }
}
