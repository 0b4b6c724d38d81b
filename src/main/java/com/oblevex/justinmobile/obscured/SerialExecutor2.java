package com.oblevex.justinmobile.obscured;

import java.util.ArrayList;
import java.util.concurrent.Executor;

/**
 *
 * Executor that runs tasks on the calling thread. Tasks submitted while another one is running
 * are queued and run afterwards, the most recently queued first.
 *
 */

public class SerialExecutor2 implements Executor {

    public ArrayList<Runnable> queue = new ArrayList<>();

    /**
     * Is the class executing a job?
     */
    public boolean running = false;

    /**
     * Executes given Runnable
     * @param runnable Executable
     */
    @Override
    public void execute(Runnable runnable) {
        queue.add(runnable);
        // Calls made from inside a running task only enqueue. The outer loop drains the queue
        // newest first, so nested work runs after the current task. No locking is used.
        if(!running) {
            while (queue.isEmpty() == false) {
                Runnable r = queue.remove(queue.size() - 1);
                running = true;
                r.run();
                running = false;
            }
        }
    }
}
