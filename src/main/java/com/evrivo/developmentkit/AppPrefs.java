package com.evrivo.developmentkit;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Where the SDK runs its work: delegate callbacks on the main thread, slow jobs (imports,
 * database, network) on a background pool, and Bluetooth operations one at a time on a serial
 * worker so that two GATT requests are never in flight together.
 */
public final class AppPrefs {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();
    private static final ExecutorService BLUETOOTH = Executors.newSingleThreadExecutor();

    private AppPrefs() {
    }

    /** Runs at once when already on the main thread, otherwise posts to it. */
    public static void runOnMainThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }

    /** Always posts to the main thread, so the caller's stack unwinds first. */
    public static void post(Runnable task) {
        MAIN.post(task);
    }

    public static void runInBackground(Runnable task) {
        BACKGROUND.execute(task);
    }

    public static void execute(Runnable task) {
        BACKGROUND.execute(task);
    }

    /** Queues a Bluetooth operation behind the ones already queued. */
    public static void dispatch(Runnable task) {
        BLUETOOTH.execute(task);
    }

    /** Sleeps without throwing; an interrupt ends the sleep early and stays flagged. */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
