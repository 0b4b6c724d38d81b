/*
 * Stand-in for react-native-navigation's NavigationActivity (an npm-only library that Maven does not
 * serve). The app's MainActivity only overrides onCreate and onRequestPermissionsResult, which a
 * plain Activity already has; the navigation layouts that the library would show are not built.
 */
package com.reactnativenavigation;

import android.app.Activity;

public class NavigationActivity extends Activity {
}
