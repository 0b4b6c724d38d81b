package messaging;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * One intent handed to a service; tasks.RefreshTask kind 13 logs a warning and finishes it when
 * the service takes too long. Finishing completes {@link #getTask()}.
 */
public final class IntentWatchdog {
    public final Intent intent;
    private final TaskCompletionSource<Void> done = new TaskCompletionSource<>();

    public IntentWatchdog(Intent intent) {
        this.intent = intent;
    }

    /** Completes when the intent is finished. */
    public Task<Void> getTask() {
        return done.getTask();
    }

    /** Safe to call more than once: only the first call completes the task. */
    public void finish() {
        done.trySetResult(null);
    }
}
