/*
 * Hands a code and text to each listener in the static list of onRevokeTimingSubject. Mode 0 calls
 * requestStart, and any other mode calls responseRecieved. A null list means nothing happens, and
 * the thread sleeps for one millisecond between listeners.
 */
package com.evrivo.developmentkit;

import java.util.ArrayList;
import java.util.Iterator;

public final class NotifyListenersTask implements Runnable {
    public final int code;
    public final String text;
    public final int mode;

    public NotifyListenersTask(int code, String text, int mode) {
        this.mode = mode;
        this.code = code;
        this.text = text;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            default:
              ArrayList listeners = onRevokeTimingSubject.listeners;
                if (listeners != null) {
                    // The live list is walked directly, not a copy, so listeners must not be added
                    // or removed while the walk runs.
                    Iterator itr = listeners.iterator();
                    while (itr.hasNext()) {
                        onRevokeTimingNotification lt = (onRevokeTimingNotification) itr.next();
                        lt.responseRecieved(this.code, this.text);
                        try {
                            // An interrupt is ignored and the walk goes on to the next listener.
                            Thread.sleep(1);
                        } catch (InterruptedException ignored) {
                        }
                    }
                }
                return;
            // Same walk as the default case, but it calls requestStart.
            case 0:
                ArrayList a = onRevokeTimingSubject.listeners;
                if (a != null) {
                    Iterator iterator = a.iterator();
                    while (iterator.hasNext()) {
                        onRevokeTimingNotification animator = (onRevokeTimingNotification) iterator.next();
                        animator.requestStart(this.code, this.text);
                        try {
                            Thread.sleep(1);
                        } catch (InterruptedException interruptedException) {
                        }
                    }
                }

    }
  }
}
