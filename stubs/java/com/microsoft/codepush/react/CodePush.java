/*
 * Stand-in for react-native-code-push's CodePush package (an npm-only library that Maven does not
 * serve). CodePush fetches JS bundle updates from its deployment server, which cannot be had here,
 * so no update is ever installed: the package registers no modules and the bundle is always the one
 * shipped in the app's assets.
 */
package com.microsoft.codepush.react;

import android.content.Context;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class CodePush implements ReactPackage {

    /**
     * The bundle that the app ships, as React Native's asset loader names it.
     */
    private static final String ASSETS_BUNDLE = "assets://index.android.bundle";

    /**
     * The deployment key would name the server's update channel; without the server it is unused.
     */
    public CodePush(String deploymentKey, Context context, boolean isDebugMode) {
    }

    /**
     * Where React Native loads the JS bundle from: the shipped asset, since no update is installed.
     */
    public static String getJSBundleFile() {
        return ASSETS_BUNDLE;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
