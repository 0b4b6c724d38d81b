/*
 * Wraps a payload string in a request object; requestWithPayload is a factory that calls the
 * constructor.
 */
package com.brivono.fs.trframework;

import androidx.annotation.NonNull;

public final class TRPayloadRequest {
    public String payload;

   public TRPayloadRequest(String payload) {
       this.payload = payload;
   }

    @NonNull
    public static TRPayloadRequest requestWithPayload(@NonNull final String payload) {
       return new TRPayloadRequest(payload);
   }
}
