/*
 * Volley error listener: a failed request still resumes the controller's card scan at the stored
 * index with the same list, just as a successful response does.
 */
package com.evrivo.developmentkit;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

public final class ErrorResponseListener implements Response.ErrorListener {
    public final BleScanManager controller;
    public final int index;
    public final List cards;

    public ErrorResponseListener(BleScanManager controller, int index, List cards) {
        this.controller = controller;
        this.index = index;
        this.cards = cards;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        int pos = this.index;
        this.controller.doScan(this.cards, pos, true);
    }
}
