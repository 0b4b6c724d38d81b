package services;

import java.util.ArrayDeque;
import java.util.logging.Logger;

/**
 * The queue of a sequential executor: tasks.RefreshTask kind 9 drains it, one runnable at a time.
 * {@link #queue} is also the lock of the state fields.
 */
public final class TaskQueue {
    /** Failures of a queued runnable are logged here and do not stop the drain. */
    public static final Logger logger = Logger.getLogger(TaskQueue.class.getName());

    public final ArrayDeque<Runnable> queue = new ArrayDeque<>();
    /** 1 idle, 4 a drain is running (no other drain may start). */
    public int state = 1;
    /** Counts the drains started, not the runnables run. */
    public long runCount;
}
