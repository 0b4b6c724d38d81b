package com.mellarel.app.sharies;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import rnhost.JsBridge;

/**
 * Starts the app as the start command does: the manifest's MainApplication, a resumed MainActivity,
 * and the modules from AppReactNativeHost.getPackages() on a context whose current activity it is.
 * What the modules hand to JS is collected in {@link #out}.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BridgeTest {

    protected MainApplication application;
    protected MainActivity activity;
    protected JsBridge bridge;
    protected final List<String> out = new ArrayList<>();

    @Before
    public void startApp() {
        application = (MainApplication) RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        bridge = new JsBridge(application, application.getReactNativeHost().getReactInstanceManager(),
                application.reactNativeHost.getPackages(), activity, out::add);
    }
}
