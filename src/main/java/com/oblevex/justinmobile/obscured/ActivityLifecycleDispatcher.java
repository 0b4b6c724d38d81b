/*
 * Forwards each activity lifecycle event from one shared instance to every callback held in a
 * list. Each event method first copies the list under its lock, then calls the callbacks from that
 * copy outside the lock. A callback added or removed during a dispatch therefore only takes part
 * from the next event on.
 */
package com.oblevex.justinmobile.obscured;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

public class ActivityLifecycleDispatcher
        implements ActivityLifecycleCallbacks {

    /**
     * Holder of the singleton instance.
     */
    public static final ActivityLifecycleDispatcher INSTANCE = new ActivityLifecycleDispatcher();

    /**
     * Registered callbacks, guarded by synchronizing on the list.
     */
    public ArrayList callbacks = new ArrayList<>();

    /**
     * Returns the single eagerly created INSTANCE, so every caller shares the same callback list.
     */
    public static ActivityLifecycleDispatcher getInstance() {
        return INSTANCE;
    }

    /**
     * Returns an array of the registered callbacks at moment.
     * @return array of {@link ActivityLifecycleCallbacks} or null
     */
    public final Object[] snapshotCallbacks() {
        // Locking on the list itself keeps the size check and the toArray copy consistent with
        // each other.
        synchronized (this.callbacks) {
            int len = this.callbacks.size();
            Object[] snapshot = null;
            // An empty list yields null rather than an empty array, so every dispatch method
            // checks for null before looping.
            if (len > 0) {
                snapshot = this.callbacks.toArray();
            }

            return snapshot;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Iterating the copy instead of the live list means a callback that registers or
        // unregisters during dispatch cannot cause a ConcurrentModificationException here.
        Object[] snapshot = snapshotCallbacks();
        if (snapshot != null) {
            // Elements are cast to ActivityLifecycleCallbacks, so the list must hold only that
            // type; callbacks run in list order, and one that throws stops the ones after it.
            for (Object o: snapshot)
                ((ActivityLifecycleCallbacks) o).onActivityCreated(activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Object[] snapshot = snapshotCallbacks();
        if(snapshot != null) {
            for (Object o : snapshot)
                ((ActivityLifecycleCallbacks) o).onActivityDestroyed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Object[] snapshot = snapshotCallbacks();
        if (snapshot != null) {
            for (Object o: snapshot)
                ((ActivityLifecycleCallbacks) o).onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Object[] snapshot = snapshotCallbacks();
        if (snapshot != null) {
            for (Object o: snapshot)
                ((ActivityLifecycleCallbacks) o).onActivityResumed(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // The same outState bundle goes to every callback in turn, so each can add its own entries
        // to it.
        Object[] snapshot = snapshotCallbacks();
        if (snapshot != null) {
            for (Object o: snapshot)
                ((ActivityLifecycleCallbacks) o).onActivitySaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Object[] snapshot = snapshotCallbacks();
        if (snapshot != null) {
            for (Object o: snapshot)
                ((ActivityLifecycleCallbacks) o).onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Object[] snapshot = snapshotCallbacks();
        if (snapshot != null) {
            for (Object o: snapshot)
                ((ActivityLifecycleCallbacks) o).onActivityStopped(activity);
        }
    }

}
