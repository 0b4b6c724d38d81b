/*
 * A Volley StringRequest that carries form parameters and headers supplied by the caller.
 * getParams falls back to the base class when no map was given, while getHeaders returns the
 * stored map as it is, null included.
 */
package com.evrivo.developmentkit;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

public final class HeaderedStringRequest extends StringRequest {
    public final Map params;  // Map<String, String>
    public final Map headers;  // Map<String, String>

    public HeaderedStringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, Map params, Map headers) {
        super(method, url, listener, errorListener);
        this.params = params;
        this.headers = headers;
    }

    @Override
    public final Map getParams() throws AuthFailureError {
        if (this.params != null) {
            return this.params;
        }
        return super.getParams();
    }

    @Override
    public final Map getHeaders() {
        return this.headers;
    }
}
