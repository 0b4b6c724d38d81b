/*
 * Completion callback carrying an error and a JSON response object.
 */
package com.brivono.fs.trframework;

import org.json.JSONObject;

public interface TRServer$TRJsonDelegate {
        void onComplete(TRError error, JSONObject responseObject);
    }
