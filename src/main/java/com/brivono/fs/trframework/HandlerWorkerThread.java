/*
 * A named thread that starts itself when built and exposes a Handler for posting work to its
 * looper.
 */
package com.brivono.fs.trframework;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public final class HandlerWorkerThread extends HandlerThread {

    public static String TAG = HandlerWorkerThread.class.getName();

    public Handler handler;

//region constructor
    public HandlerWorkerThread(String name) {
        super(name);
        start();
        Looper workerLooper = getLooper();
        // getLooper waits for the started looper and returns null if the thread has died, leaving
        // handler null.
        if (workerLooper != null) {
            handler = new Handler(workerLooper);
        }
    }
//endregion
}
