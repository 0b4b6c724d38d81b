package com.mellarel.app.sharies.newarchitecture;

import android.app.Application;

import com.facebook.react.PackageList;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.mellarel.app.sharies.BuildConfig;

import java.util.List;

/**
 * React Native host of the new-architecture template. MainApplication only constructs it; the app
 * runs on AppReactNativeHost.
 */
public class MainApplicationReactNativeHost extends ReactNativeHost {

    public MainApplicationReactNativeHost(Application application) {
        super(application);
    }

    @Override
    public boolean getUseDeveloperSupport() {
        return BuildConfig.DEBUG;
    }

    @Override
    protected List<ReactPackage> getPackages() {
        return new PackageList(this).getPackages();
    }
}
