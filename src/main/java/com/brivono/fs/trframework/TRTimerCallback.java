/*
 * Routes timer, step and completion results back to the owning TRBrokerSession. As a timer, kind 0
 * reports a timeout, and kind 1 requests missing packets using the stored resendParameter. Other
 * timer kinds flag a command timeout and disconnect. As an int action, kind 3 proceeds on code 0
 * and kind 5 then runs a further step. Kind 8 closes two timings first, and every other kind
 * finishes the session with the code it gets.
 */
package com.brivono.fs.trframework;

import app.navigation.callbacks.ActionDispatcher;

/**
 * A callback for TRBrokerSession steps. kind selects which session method to run for each callback
 * interface.
 */
public final class TRTimerCallback implements UUTimer$TimerDelegate, SafeIntAction, CompletionCallback {
    public final int kind;
    public final TRBrokerSession owner;

    public TRTimerCallback(TRBrokerSession brokerSession, int i) {
        this.kind = i;
        this.owner = brokerSession;
    }

    @Override
    public final void onFinished() {
        switch (this.kind) {
            case 9:
                this.owner.proceed();
                return;
            // Every kind except 9 asks for missing packets here with false and 0.
            default:
                this.owner.requestMissingPackets(false, 0);
                return;
        }
    }

    @Override
    public final void onTimer(UUTimer stateMachineBuilder, Object obj) {
        switch (this.kind) {
            case 0:
                this.owner.onTimeout();
                return;
            case 1:
                TRBrokerSession brokerSession = this.owner;
                brokerSession.requestMissingPackets(true, brokerSession.resendParameter);
                return;
            default:
                TRBrokerSession brokerSession2 = this.owner;
                // The flag is set before disconnect, which receives
                // ActionDispatcher.noOpPassthrough as its callback.
                brokerSession2.commandTimedOut = true;
                brokerSession2.disconnect(ActionDispatcher.noOpPassthrough);
                return;
        }
    }

    @Override
    public final void invoke(int i) {
        switch (this.kind) {
            case 3:
                TRBrokerSession brokerSession = this.owner;
                // A non-zero code ends the session with that code; zero moves on to the next step.
                if (i != 0) {
                    brokerSession.finish(i);
                    return;
                } else {
                    brokerSession.proceed();
                    return;
                }
            case 4:
                this.owner.finish(i);
                return;
            case 5:
                TRBrokerSession brokerSession2 = this.owner;
                if (i != 0) {
                    brokerSession2.finish(i);
                    return;
                }
                // On code 0 this runs one more step through a BrokerStepCallback. Its result comes
                // back through a kind 7 callback, which finishes the session with that code.
                TRTimerCallback tRTimerCallback = new TRTimerCallback(brokerSession2, 7);
                brokerSession2.runStep(new BrokerStepCallback(brokerSession2, tRTimerCallback, 3));
                return;
            case 7:
                this.owner.finish(i);
                return;
            case 8:
                TRBrokerSession brokerSession3 = this.owner;
                BrokerSessionTimings actionDurations = brokerSession3.deviceStatus.metrics;
                // Both timings are closed with true before finish runs, whatever the code.
                actionDurations.openLockTime.markEnd(true);
                actionDurations.userIntentTime.markEnd(true);
                brokerSession3.finish(i);
                return;
            case 10:
                this.owner.finish(i);
                return;
            default:
                this.owner.finish(i);
                return;
        }
    }
}
