package com.evrivo.developmentkit;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Process-wide Volley queue. Callers take the single instance from {@link #getInstance}, so every
 * request shares one cache and one set of network threads.
 */
public final class RequestQueueProvider {
    public static RequestQueueProvider instance;

    private final Context context;
    private RequestQueue requestQueue;

    public RequestQueueProvider(Context context) {
        // The application context outlives any activity that asked first.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The process-wide instance, created on first use under a lock on this class. */
    public static RequestQueueProvider getInstance(Context context) {
        synchronized (RequestQueueProvider.class) {
            if (instance == null) {
                instance = new RequestQueueProvider(context);
            }
            return instance;
        }
    }

    /** The queue, created and started on first use. */
    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }
}
