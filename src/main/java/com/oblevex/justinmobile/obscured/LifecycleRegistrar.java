/*
 * Registers and unregisters activity lifecycle callbacks, either on a shared dispatcher list or,
 * as the constant flag selects, on the Application through an adapter that wraps each callback.
 */
package com.oblevex.justinmobile.obscured;

import android.app.Application;


public class LifecycleRegistrar {
    public static final boolean legacyMode;

    static {
        // The dispatcher path is switched off; platform callbacks are always used.
        legacyMode = false;
    }

    public static void registerCallbacks(Application application, ActivityLifecycleCallbacks activityLifecycleCallbacks) {
        if (legacyMode) {
            ActivityLifecycleDispatcher activityLifecycleDispatcher = ActivityLifecycleDispatcher.getInstance();
            // Locking the list itself keeps adds and removes from different threads from
            // overlapping.
            synchronized (activityLifecycleDispatcher.callbacks) {
                activityLifecycleDispatcher.callbacks.add(activityLifecycleCallbacks);
            }
            return;
        }
        // The Application receives the adapter, not the callback itself.
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter(activityLifecycleCallbacks));
    }

    public static void unregisterCallbacks(Application application, ActivityLifecycleCallbacks activityLifecycleCallbacks) {
        if (legacyMode) {
            ActivityLifecycleDispatcher activityLifecycleDispatcher = ActivityLifecycleDispatcher.getInstance();
            synchronized (activityLifecycleDispatcher.callbacks) {
                activityLifecycleDispatcher.callbacks.remove(activityLifecycleCallbacks);
            }
            return;
        }
        application.unregisterActivityLifecycleCallbacks(new ActivityLifecycleAdapter(activityLifecycleCallbacks));
    }
}
