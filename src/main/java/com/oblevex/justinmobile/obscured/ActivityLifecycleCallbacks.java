package com.oblevex.justinmobile.obscured;

import android.app.Application;

/** Activity lifecycle callbacks as the SDK registers them (see {@link LifecycleRegistrar}). */
public interface ActivityLifecycleCallbacks extends Application.ActivityLifecycleCallbacks {
}
