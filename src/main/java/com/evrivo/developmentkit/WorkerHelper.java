package com.evrivo.developmentkit;

/**
 * Built by TaptapService's constructor, which keeps no reference to it; it holds no state, so
 * building it has no effect beyond the allocation.
 */
public final class WorkerHelper {

    public WorkerHelper() {
    }
}
