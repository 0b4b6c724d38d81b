/*
 * Stand-in for react-native-navigation's NavigationApplication (an npm-only library that Maven does
 * not serve). It holds only what the app's MainApplication uses: an Application that is a
 * ReactApplication, whose subclass supplies the React Native host.
 */
package com.reactnativenavigation;

import android.app.Application;

import com.facebook.react.ReactApplication;

public abstract class NavigationApplication extends Application implements ReactApplication {
}
