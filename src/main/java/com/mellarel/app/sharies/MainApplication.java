/*
 * The application class that owns the AppReactNativeHost, passes itself as both the app and the
 * navigation application, and returns that host when asked. onCreate initialises SoLoader after
 * the base setup and then fetches the host's instance manager.
 */
package com.mellarel.app.sharies;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.soloader.SoLoader;
import com.mellarel.app.sharies.newarchitecture.MainApplicationReactNativeHost;
import com.reactnativenavigation.NavigationApplication;

public class MainApplication extends NavigationApplication {

    public final AppReactNativeHost reactNativeHost =
            new AppReactNativeHost(this, this);

    public MainApplication() {
        new MainApplicationReactNativeHost(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SoLoader.init(this, false);
        ReactInstanceManager reactInstanceManager = getReactNativeHost().getReactInstanceManager();
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
    }

}
