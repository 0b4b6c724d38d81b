/*
 * Tracks app visibility: ON_START sets ArcBlue.isInitializing true and ON_STOP sets it false,
 * which NFCService checks before answering commands.
 */
package com.evrivo.developmentkit;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

final class LifecycleListener implements LifecycleObserver {

    public LifecycleListener() {}

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onMoveToBackground() {
        ArcBlue.isInitializing = false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground() {
        ArcBlue.isInitializing = true;
    }
}
