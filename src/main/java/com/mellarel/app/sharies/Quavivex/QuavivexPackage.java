/*
 * Registers one QuavivexBridge, built from the React application context, as this package's native
 * module and supplies no view managers; it also answers permission results and can find the
 * Activity behind a context.
 */
package com.mellarel.app.sharies.Quavivex;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.mellarel.app.sharies.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registers QuavivexBridge with React Native. Extending MainActivity lets it override
 * onRequestPermissionsResult.
 */
public class QuavivexPackage extends MainActivity implements ReactPackage {

    public ReactApplicationContext reactContext;


    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        QuavivexBridge bridge = new QuavivexBridge(reactContext);
        // Stored so onRequestPermissionsResult can build a bridge; it stays null until React
        // Native calls this method.
        this.reactContext = reactContext;

        modules.add(bridge);

        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }




    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each result constructs a new bridge and with it a new QuavivexActivity; the arguments
        // are not read.
        QuavivexBridge activity = new QuavivexBridge(reactContext);
    }



    /**
     * Unwraps ContextWrapper layers through getBaseContext until an Activity is found; returns
     * null for a null context or one that is no ContextWrapper.
     */
    public Activity getActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            } else {
                return getActivity(((ContextWrapper) context).getBaseContext());
            }
        }

        return null;
    }


}
