package app.tasks;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * A task that its producer completes by hand (TaskRunnable kind 1 completes it with a callable's
 * value or failure). It wraps a TaskCompletionSource, so listeners attach to {@link #getTask()}
 * as to any gms Task.
 */
public final class CompletableTask {
    private final TaskCompletionSource<Object> source = new TaskCompletionSource<>();

    /** The task that the result or failure completes. */
    public Task<Object> getTask() {
        return source.getTask();
    }

    /** Completes the task with a value; throws if it is already complete, as the gms task does. */
    public void setResult(Object result) {
        source.setResult(result);
    }

    /** Fails the task; throws if it is already complete, as the gms task does. */
    public void setException(Exception e) {
        source.setException(e);
    }
}
