package services;

import java.util.concurrent.Future;

/**
 * A follow-up action that runs once {@link #future} is done, whatever its outcome
 * (tasks.RefreshTask kind 8 waits for the future, then runs the action).
 */
public final class FutureTask2 {
    /** The step run after the future; it does not see the future's result. */
    public interface Action {
        void execute();
    }

    public final Future<?> future;
    public final Action action;

    public FutureTask2(Future<?> future, Action action) {
        this.future = future;
        this.action = action;
    }
}
