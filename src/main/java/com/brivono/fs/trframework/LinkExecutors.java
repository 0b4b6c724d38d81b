package com.brivono.fs.trframework;

import java.util.HashMap;

/**
 * One LinkExecutor per link address, created on first use.
 */
public final class LinkExecutors {
    public static final HashMap executors = new HashMap();

    private LinkExecutors() {
    }

    /**
     * A null link has no executor.
     */
    public static LinkExecutor executorFor(DeviceLink link) {
        if (link == null) {
            return null;
        }
        synchronized (executors) {
            LinkExecutor executor = (LinkExecutor) executors.get(link.address);
            if (executor == null) {
                executor = new LinkExecutor(link);
                executors.put(link.address, executor);
            }
            return executor;
        }
    }
}
