package com.evrivo.developmentkit;

import tasks.DispatchTask;

public final class HandlerRetryTask implements Runnable {
    // 0 reschedules the retry and starts a worker thread; any other value clears the busy flag.
    public final int action;
    public final ReconnectScheduler scheduler;

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                // Does nothing while the scheduler is busy.
                if (!this.scheduler.busy) {
                    ReconnectScheduler reconnectScheduler = this.scheduler;
                    if (!(reconnectScheduler.handler == null || reconnectScheduler.retryTask == null)) {
                        try {
                            // Removing the pending callback before posting keeps at most one retry
                            // queued.
                            reconnectScheduler.handler.removeCallbacks(reconnectScheduler.retryTask);
                        } catch (Exception ignored) {
                        }
                        reconnectScheduler.handler.postDelayed(reconnectScheduler.retryTask, 10000);
                    }
                    new Thread(new DispatchTask(this, 27)).start();
                    return;
                }
                return;
            default:
                this.scheduler.busy = false;
                return;
        }
    }

    public HandlerRetryTask(ReconnectScheduler reconnectScheduler, int action) {
        this.action = action;
        this.scheduler = reconnectScheduler;
    }
}
