/*
 * Provides the NativeUtilsManager bridge module. Its JS method sets the launcher icon's badge
 * number through ShortcutBadger, using the React application context stored at construction.
 */
package com.mellarel.app.sharies;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.onesignal.shortcutbadger.ShortcutBadger;

public class NativeUtilsModule extends ReactContextBaseJavaModule implements ActivityEventListener {

     private Context context;
     public final int VIDEO_CODE = 1;


    public NativeUtilsModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.context = reactContext;
    }

    @Override
    public String getName() {
        return "NativeUtilsManager";
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    /**
     * Passes the count to ShortcutBadger unchanged and ignores applyCount's result, so JS cannot
     * tell whether the badge changed. Calls are skipped only when the stored context is null.
     */
    @ReactMethod
    public void changeBageCounter(int count) {
        if (context !=  null)  {
            ShortcutBadger.applyCount(context, count);
        }

    }

}
