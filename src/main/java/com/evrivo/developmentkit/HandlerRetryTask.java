package com.evrivo.developmentkit;

import tasks.RefreshTask;

public final class HandlerRetryTask implements Runnable {
    // 0 reschedules the retry and starts a worker thread; any other value clears the busy flag.
    public final int action;
    public final ReconnectScheduler scheduler;

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                // Does nothing while the scheduler is busy.
                if (!this.scheduler.isActive) {
                    ReconnectScheduler reconnectScheduler = this.scheduler;
                    if (!(reconnectScheduler.retryHandler == null || reconnectScheduler.retryTask == null)) {
                        try {
                            // Removing the pending callback before posting keeps at most one retry
                            // queued.
                            reconnectScheduler.retryHandler.removeCallbacks(reconnectScheduler.retryTask);
                        } catch (Exception ignored) {
                        }
                        reconnectScheduler.retryHandler.postDelayed(reconnectScheduler.retryTask, 10000);
                    }
                    // Kind 27 is the integrity check (RefreshTask.verifyIntegrity); it runs off the
                    // main thread and reschedules this task when done.
                    new Thread(new RefreshTask(this, 27)).start();
                    return;
                }
                return;
            default:
                this.scheduler.isActive = false;
                return;
        }
    }

    public HandlerRetryTask(ReconnectScheduler reconnectScheduler, int action) {
        this.action = action;
        this.scheduler = reconnectScheduler;
    }
}
