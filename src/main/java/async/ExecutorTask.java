package async;

import java.util.concurrent.Executor;

/**
 * Hands a task to an executor when run, so the hand-off itself can be scheduled on another
 * thread. Kind 20: queue the session handshake on the link's executor.
 */
public final class ExecutorTask implements Runnable {
    public final Executor executor;
    public final Runnable task;
    public final int kind;

    public ExecutorTask(Executor executor, Runnable task, int kind) {
        this.executor = executor;
        this.task = task;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 20:
                executor.execute(task);
                return;
            default:
                throw new IllegalStateException("unknown kind " + kind);
        }
    }
}
