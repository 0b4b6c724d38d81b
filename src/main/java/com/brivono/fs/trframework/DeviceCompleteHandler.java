/*
 * Timer and device-completion callback bound to a TRFramework. When the timer fires, it reports
 * open-timeout code 39476 to the framework whatever the mode. onComplete only checks that a
 * framework is set and reads LifecycleLock.state, identically in both branches, then returns.
 */
package com.brivono.fs.trframework;

import java.util.Objects;

public final class DeviceCompleteHandler implements TRFramework.TRDeviceDelegate, UUTimer$TimerDelegate {
    public final int mode;
    public final TRFramework framework;

    public DeviceCompleteHandler(TRFramework tRFramework, int n) {
        this.mode = n;
        this.framework = tRFramework;
    }

    @Override
    public final void onTimer(UUTimer stateMachineBuilder, Object object) {
        framework.onOpenTimeout(39476);
    }

    @Override
    public final void onComplete(TRDevice tRDevice) {
        switch (this.mode) {
            case 0: {
                Objects.requireNonNull(framework);
                int state = LifecycleLock.state;
                return;
            }
            default: {
                Objects.requireNonNull(framework);
                int state = LifecycleLock.state;
                return;
            }
        }
    }
}
