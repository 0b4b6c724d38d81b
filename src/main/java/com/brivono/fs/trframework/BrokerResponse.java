package com.brivono.fs.trframework;

import org.json.JSONObject;

/**
 * A finished server exchange: HTTP status, raw body and the body parsed as JSON when it was JSON.
 */
public class BrokerResponse implements Response {
    public int statusCode;
    public byte[] body;
    public JSONObject json;
    public Exception error;

    /** An empty result that a background worker fills in as the exchange goes. */
    public BrokerResponse() {
    }

    public BrokerResponse(int statusCode, byte[] body, JSONObject json, Exception error) {
        this.statusCode = statusCode;
        this.body = body;
        this.json = json;
        this.error = error;
    }

    public final boolean isSuccess() {
        return error == null && statusCode >= 200 && statusCode < 300;
    }
}
