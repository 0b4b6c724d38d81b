package com.evrivo.developmentkit;

/**
 * Thread helpers used by the session start-up path: a blocking wait and a hand-off to the main
 * thread.
 */
public final class o_2 {
    private o_2() {
    }

    /** Waits delay milliseconds on the calling thread. */
    public static void l(long delay) {
        AppPrefs.sleep(delay);
    }

    /** Runs task on the main thread. */
    public static void D(Runnable task) {
        AppPrefs.runOnMainThread(task);
    }
}
