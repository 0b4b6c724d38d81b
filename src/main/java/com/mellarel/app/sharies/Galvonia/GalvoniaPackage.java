package com.mellarel.app.sharies.Galvonia;

import android.content.Context;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.mellarel.app.sharies.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Supplies GalvoniaModule to React Native; it exposes no view managers.
 */
public class GalvoniaPackage extends MainActivity implements ReactPackage {

    public GalvoniaPackage(Context context) {
        // The result is discarded, so the given context is not kept.
        context.getApplicationContext();
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext context) {
        List<NativeModule> modules = new ArrayList<>();
        // A new GalvoniaModule, and with it a new Core, is made each time React creates native
        // modules.
        modules.add(new GalvoniaModule(context));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
