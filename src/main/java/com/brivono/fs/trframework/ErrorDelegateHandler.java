/*
 * Adapts a TRErrorDelegate completion to one of three targets chosen by mode. Mode 0 broadcasts
 * auto-sync status for a TRFramework, mode 1 forwards the error and a string to an OpenCallback,
 * and any other mode passes an ArrayList and the error to a ListCompletionDelegate. target and
 * argument are untyped and cast per mode, so the constructor's arguments must match the mode or
 * the cast throws ClassCastException.
 */
package com.brivono.fs.trframework;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import json.JsonUtils;

import java.util.ArrayList;
import java.util.Objects;

public final class ErrorDelegateHandler implements TRFramework.TRErrorDelegate {
    public final int mode;
    public final Object target;
    public final Object argument;

    public ErrorDelegateHandler(Object object, Object object2, int n) {
        this.mode = n;
        this.target = object;
        this.argument = object2;
    }

    @Override
    public final void onComplete(TRError tRError) {
        int mode = this.mode;
        int broadcast = 0;
        switch (mode) {
            case 0: {
                TRFramework framework = (TRFramework) this.target;
                String triggeredFrom = (String) this.argument;
                Objects.requireNonNull(framework);
                JsonUtils.describeError(tRError);
                int level = DebugLog.DEFAULT_LEVEL;
                TRFrameworkError errorCode;
                // Every outcome except an already running sync is broadcast.
                if (tRError == null || (errorCode = tRError.getErrorCode()) == null
                        || errorCode != TRFrameworkError.TRFrameworkErrorSyncActive) {
                    broadcast = 1;
                }
                if (broadcast != 0) {
                    // Sent through LocalBroadcastManager, so only receivers in this app registered
                    // for "trframework.AutoSyncStatus" get it; the error extra may be null.
                    Intent intent = new Intent("trframework.AutoSyncStatus");
                    intent.putExtra("AutoSyncError", tRError);
                    intent.putExtra("AutoSyncTriggeredFrom", triggeredFrom);
                    LocalBroadcastManager.getInstance(framework.context).sendBroadcast(intent);
                }
                return;
            }
            case 1: {
                OpenCallback openCallback = (OpenCallback) this.target;
                // argument must be a String array; only element 0 is passed on.
                String string = ((String[]) this.argument)[0];
                try {
                    // Exceptions thrown by the callback are caught so they do not reach whoever
                    // called onComplete.
                    openCallback.handleResult(tRError, string);
                }
                catch (Exception exception) {
                    int state = LifecycleLock.state;
                    synchronized (LifecycleLock.class) {
                    }
                }
                return;
            }
            default: {
                ListCompletionDelegate listDelegate = (ListCompletionDelegate) this.target;
                ArrayList arrayList = (ArrayList) this.argument;
                // Same here: the delegate's exceptions are swallowed and nothing else is reported.
                try {
                    listDelegate.onComplete(arrayList, tRError);
                }
                catch (Exception exception) {
                }
                return;
            }
        }
    }
}
