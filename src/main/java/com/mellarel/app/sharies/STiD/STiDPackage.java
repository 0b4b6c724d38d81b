package com.mellarel.app.sharies.STiD;

import android.content.Context;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registers STiDModule ("STiD"), the bridge to the ArcBlue access-card SDK, with React Native; it
 * provides no view managers.
 */
public class STiDPackage implements ReactPackage {

    /**
     * The application context handed in by AppReactNativeHost. ArcBlue keeps a context for the
     * life of the process, so it is given this one rather than a React context.
     */
    private final Context appContext;

    public STiDPackage(Context context) {
        this.appContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new STiDModule(reactContext, appContext));
        return modules;
    }

    @NonNull
    @Override
    public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
