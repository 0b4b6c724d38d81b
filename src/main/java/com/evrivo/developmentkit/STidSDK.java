/*
 * Application that, in onCreate, attaches a LifecycleListener to ProcessLifecycleOwner so the
 * listener receives app-wide lifecycle events.
 */
package com.evrivo.developmentkit;

import android.app.Application;

import androidx.lifecycle.ProcessLifecycleOwner;

public class STidSDK extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        LifecycleListener listener = new LifecycleListener();
        ProcessLifecycleOwner.get().getLifecycle().addObserver(listener);
    }
}
