/*
 * Named one-shot or repeating timers run on a shared handler thread. A static map holds one live
 * timer per name: start and startRepeating first cancel any timer of that name, register adds the
 * new one and schedule posts its task after periodMs, while stop removes the pending post, clears
 * the task and drops the map entry. The task field also serves as the stopped flag, since schedule
 * and cancelPending do nothing once it is null.
 */
package com.brivono.fs.trframework;

import android.os.Handler;
import android.util.Log;

import java.util.HashMap;

public final class UUTimer {
    /**
     * Maps each name to its timer; every access locks on the map itself.
     */
    public static final HashMap timers = new HashMap();
    /**
     * One thread is shared by all timers; if its handler is null, nothing can be posted or
     * removed.
     */
    public static HandlerWorkerThread timerThread = new HandlerWorkerThread("UUTimer");
    public String name;
    public long periodMs;
    public boolean repeating;
    public Object owner;
    public UUTimer$TimerDelegate delegate;
    public TaskRunnable task;

    public static void cancel(String name) {
        UUTimer found = find(name);
        if (found != null) {
            found.stop();
        }
    }

    public static void start(String name, long periodMs, Object owner, UUTimer$TimerDelegate delegate) {
        cancel(name);
        // A period of zero or less only cancels: start("scan", 0, ...) stops any "scan" timer and
        // starts none.
        if (periodMs > 0) {
            new UUTimer(name, periodMs, false, owner, delegate).register();
        }
    }

    /**
     * The names the framework callers use; they are start and cancel.
     */
    public static void startTimer(String name, long periodMs, Object owner, UUTimer$TimerDelegate delegate) {
        start(name, periodMs, owner, delegate);
    }

    public static void cancelTimer(String name) {
        cancel(name);
    }

    /**
     * Starts a timer that fires every periodMs until it is stopped.
     */
    public static void startRepeating(String name, long periodMs, Object owner, UUTimer$TimerDelegate delegate) {
        cancel(name);
        if (periodMs > 0) {
            new UUTimer(name, periodMs, true, owner, delegate).register();
        }
    }

    public UUTimer(String name, long periodMs, boolean repeating, Object owner, UUTimer$TimerDelegate delegate) {
        this.name = name;
        this.periodMs = periodMs;
        this.repeating = repeating;
        this.owner = owner;
        this.delegate = delegate;
        // Each timer builds its own task, so handler.removeCallbacks removes only this timer's
        // pending post.
        this.task = new TaskRunnable(this, 1);
    }

    public final void register() {
        try {
            HashMap hashMap = timers;
            synchronized (hashMap) {
                // A second timer with the same name replaces the map entry, which is why start
                // cancels the name first.
                hashMap.put(this.name, this);
            }
        } catch (Exception e) {
            int i = LifecycleLock.generation;
            synchronized (LifecycleLock.class) {
            }
        }
        // Scheduling comes after the map entry exists, so cancel by name can find the timer as
        // soon as it is posted.
        schedule();
    }

    public static UUTimer find(String name) {
        UUTimer uuTimer;
        HashMap hashMap = timers;
        synchronized (hashMap) {
            uuTimer = (UUTimer) hashMap.get(name);
        }
        // Returns null when no timer has this name.
        return uuTimer;
    }

    public final void stop() {
        // Pending posts are removed while task still points at the runnable; clearing task first
        // would leave the post in the queue.
        cancelPending();
        this.task = null;
        try {
            HashMap hashMap = timers;
            synchronized (hashMap) {
                hashMap.remove(this.name);
            }
        } catch (Exception e) {
            int i = LifecycleLock.generation;
            synchronized (LifecycleLock.class) {
            }
        }
    }

    public final void cancelPending() {
        try {
            TaskRunnable taskRunnable = this.task;
            if (taskRunnable != null) {
                Handler handler = timerThread.handler;
                if (handler != null) {
                    handler.removeCallbacks(taskRunnable);
                } else {
                    Log.d(HandlerWorkerThread.TAG, "Handler is null! unable to remove runnable!");
                }
            }
        } catch (Exception e) {
            int i = LifecycleLock.generation;
            synchronized (LifecycleLock.class) {
            }
        }
    }

    public final void schedule() {
        try {
            if (this.task != null) {
                System.currentTimeMillis();
                HandlerWorkerThread handlerWorkerThread = timerThread;
                TaskRunnable taskRunnable = this.task;
                long delay = this.periodMs;
                Handler handler = handlerWorkerThread.handler;
                if (handler != null) {
                    // postDelayed runs the task once after periodMs; nothing here posts it again.
                    handler.postDelayed(taskRunnable, delay);
                } else {
                    Log.d(HandlerWorkerThread.TAG, "Handler is null! unable to post!");
                }
            }
        } catch (Exception e) {
            int i = LifecycleLock.generation;
            synchronized (LifecycleLock.class) {
            }
        }
    }

    /**
     * Posts a repeating timer again after it fired; a stopped timer has no task and stays
     * stopped.
     */
    public final void reschedule() {
        schedule();
    }

    /**
     * Drops the delegate and owner of a fired one-shot timer, so it keeps nothing alive.
     */
    public final void release() {
        this.delegate = null;
        this.owner = null;
    }
}
