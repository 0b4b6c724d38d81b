/*
 * A Runnable whose taskType chooses the work. Type 0 stops a scanner's scan, and type 1 fires a
 * UUTimer. Any other value hands the target Runnable to AppPrefs.post.
 */
package com.brivono.fs.trframework;

import java.util.HashMap;

import com.evrivo.developmentkit.AppPrefs;

public final class TaskRunnable implements Runnable {
    public final int taskType;
    public final Object target;

    public TaskRunnable(Object target, int i) {
        this.taskType = i;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.taskType) {
            case 0:
                final BaseBluetoothScanner baseBluetoothScanner = (BaseBluetoothScanner) this.target;
                baseBluetoothScanner.stopScan();
                return;
            case 1:
                // Calls the timer's delegate, if it has one, with the timer and its owner. A
                // delegate exception is caught, so the later steps still run.
                UUTimer stateMachineBuilder2 = (UUTimer) this.target;
                HashMap timers = UUTimer.timers;
                try {
                    try {
                        try {
                            UUTimer$TimerDelegate timerDelegate = stateMachineBuilder2.delegate;
                            if (timerDelegate != null) {
                                timerDelegate.onTimer(stateMachineBuilder2, stateMachineBuilder2.owner);
                            }
                        } catch (Exception e) {
                            int level = UULogConfig.logLevel;
                            synchronized (UULogConfig.class) {
                            }
                        }
                    } finally {
                        // Because this sits in finally, a one-shot timer is stopped even when the
                        // delegate throws.
                        if (!stateMachineBuilder2.repeating) {
                            stateMachineBuilder2.stop();
                        }
                    }
                    // Runs after the delegate returns, so a repeating timer is rescheduled and a
                    // one-shot timer is released.
                    if (stateMachineBuilder2.repeating) {
                        stateMachineBuilder2.reschedule();
                    } else {
                        stateMachineBuilder2.release();
                    }
                } catch (Exception e) {
                    int level = UULogConfig.logLevel;
                    synchronized (UULogConfig.class) {
                    }
                }
                return;
            default:
                AppPrefs.post((Runnable) this.target);
                return;
        }
    }
}
