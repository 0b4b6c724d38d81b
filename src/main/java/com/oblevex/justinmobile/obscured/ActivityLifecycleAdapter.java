package com.oblevex.justinmobile.obscured;

import android.app.Activity;
import android.os.Bundle;


/**
 * Lifecycle callbacks that do nothing by themselves: a subclass overrides the ones it needs, or the
 * adapter hands each call on to the callbacks it wraps. Adapters of the same callbacks are equal,
 * so a new one unregisters the one registered before.
 */
public class ActivityLifecycleAdapter implements ActivityLifecycleCallbacks {

    public final ActivityLifecycleCallbacks delegate;

    public ActivityLifecycleAdapter() {
        this(null);
    }

    public ActivityLifecycleAdapter(ActivityLifecycleCallbacks delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (delegate != null) delegate.onActivityCreated(activity, savedInstanceState);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (delegate != null) delegate.onActivityStarted(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (delegate != null) delegate.onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (delegate != null) delegate.onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (delegate != null) delegate.onActivityStopped(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        if (delegate != null) delegate.onActivitySaveInstanceState(activity, outState);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (delegate != null) delegate.onActivityDestroyed(activity);
    }

    @Override
    public boolean equals(Object o) {
        if (delegate == null || !(o instanceof ActivityLifecycleAdapter)) {
            return this == o;
        }
        return delegate.equals(((ActivityLifecycleAdapter) o).delegate);
    }

    @Override
    public int hashCode() {
        return delegate == null ? System.identityHashCode(this) : delegate.hashCode();
    }
}
