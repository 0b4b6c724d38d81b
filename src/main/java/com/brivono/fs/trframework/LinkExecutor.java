package com.brivono.fs.trframework;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.Executor;

/**
 * Runs the work of one link in order on its own thread.
 */
public final class LinkExecutor implements Executor {
    public final DeviceLink link;
    public final Handler handler;

    public LinkExecutor(DeviceLink link) {
        this.link = link;
        HandlerThread thread = new HandlerThread("TRLink-" + link.address);
        thread.start();
        this.handler = new Handler(thread.getLooper());
    }

    @Override
    public final void execute(Runnable command) {
        handler.post(command);
    }
}
