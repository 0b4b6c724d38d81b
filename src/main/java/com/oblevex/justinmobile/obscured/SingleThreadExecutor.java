/*
 * Runs submitted tasks one at a time, in submission order, on the single worker thread of its
 * pool.
 */
package com.oblevex.justinmobile.obscured;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Simple single thread executor.
 */
public class SingleThreadExecutor implements Executor {

    public ExecutorService pool = Executors.newSingleThreadExecutor();

    @Override
    public void execute(Runnable runnable) {

        pool.execute(runnable);
    }
}
