/*
 * Stand-in for react-native-navigation's NavigationReactNativeHost (an npm-only library that Maven
 * does not serve): a React Native host built from the navigation application. The app's
 * AppReactNativeHost supplies the packages, module name and bundle file.
 */
package com.reactnativenavigation.react;

import com.facebook.react.ReactNativeHost;
import com.reactnativenavigation.NavigationApplication;

public abstract class NavigationReactNativeHost extends ReactNativeHost {

    public NavigationReactNativeHost(NavigationApplication application) {
        super(application);
    }
}
