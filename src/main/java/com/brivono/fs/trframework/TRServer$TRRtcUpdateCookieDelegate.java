package com.brivono.fs.trframework;

public interface TRServer$TRRtcUpdateCookieDelegate {
        /**
         * Completion callback delivering the RTC Update Cookie.
         * @param data the RTC update cookie
         */
        void onComplete(TRError error, byte[] data, long expiry);

    }
