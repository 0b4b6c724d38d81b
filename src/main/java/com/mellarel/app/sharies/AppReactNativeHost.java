/*
 * Sets up the React Native runtime for the navigation library. It combines the autolinked packages
 * with a fixed set of manually registered native packages, turns developer support off and names
 * index as the JS entry module. The owning MainApplication is kept so that package constructors
 * can get its application context and the CodePush deployment key from string resources.
 */
package com.mellarel.app.sharies;

import com.facebook.react.PackageList;
import com.facebook.react.ReactPackage;
import com.geektime.rnonesignalandroid.ReactNativeOneSignalPackage;
import com.microsoft.codepush.react.CodePush;
import com.mellarel.app.sharies.BackgroundUpdate.BackgroundUpdatePackage;
import com.mellarel.app.sharies.Quavivex.QuavivexPackage;
import com.mellarel.app.sharies.Launcher.IntentLauncherPackage;
import com.mellarel.app.sharies.Galvonia.GalvoniaPackage;
import com.mellarel.app.sharies.STiD.STiDPackage;
import com.mellarel.app.sharies.SaltoKS.RNSaltoPackage;
import com.mellarel.app.sharies.SecurityModule.SecurityPackage;
import com.reactnativenavigation.NavigationApplication;
import com.reactnativenavigation.react.NavigationReactNativeHost;

import java.util.List;

/**
 * React Native host that supplies the app's packages and delegates
 * JS bundle resolution to CodePush.
 */
public final class AppReactNativeHost extends NavigationReactNativeHost {

    public final MainApplication application;

    /**
     * MainApplication passes itself as both arguments. One goes to the navigation base class, and
     * the other is kept for resources and context.
     */
    public AppReactNativeHost(MainApplication application, NavigationApplication navigationApplication) {
        super(navigationApplication);
        this.application = application;
    }


    /**
     * With false, the app loads the bundle from getJSBundleFile instead of a development server,
     * and the developer menu is not available.
     */
    @Override
    public final boolean getUseDeveloperSupport() {
        return false;
    }

    /**
     * Starts from the list that PackageList returns and appends to it, so manual and autolinked
     * packages end up in one React instance. CodePush gets the deployment key string resource,
     * with its debug flag off.
     */
    @Override
    public final List<ReactPackage> getPackages() {
        @SuppressWarnings("UnnecessaryLocalVariable")
        List<ReactPackage> packages = new PackageList(this).getPackages();
        // Packages that cannot be autolinked are added manually here
        packages.add(new CodePush(application.getResources().getString(R.string.reactNativeCodePush_androidDeploymentKey), application.getApplicationContext(), false));
        packages.add(new ReactNativeOneSignalPackage());
        packages.add(new VideoPlayerPackage());
        packages.add(new NativeUtilsPackage());
        packages.add(new STiDPackage(application.getApplicationContext()));
        packages.add(new QuavivexPackage());
        packages.add(new GalvoniaPackage(application.getApplicationContext()));
        packages.add(new InAppUpdatePackage());
        packages.add(new BackgroundUpdatePackage());
        packages.add(new SecurityPackage());
        packages.add(new IntentLauncherPackage());
        packages.add(new RNSaltoPackage());
        return packages;
    }

    @Override
    public final String getJSMainModuleName() {
        return "index";
    }

    /**
     * The path comes from CodePush, so at start the app loads whichever bundle CodePush reports as
     * current.
     */
    @Override
    public final String getJSBundleFile() {
        return CodePush.getJSBundleFile();
    }
}
