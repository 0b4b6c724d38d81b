/*
 * Lets JavaScript cover the current activity with a non-cancelable dialog that shows a title, and
 * remove it again. Both bridge methods move onto the activity's UI thread, because dialogs must be
 * created and dismissed there. Both work on one static dialog field, so show and clear act on the
 * most recently created dialog, whichever activity calls.
 */
package com.mellarel.app.sharies.BackgroundUpdate;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.mellarel.app.sharies.R;

public class BackgroundUpdateModule extends ReactContextBaseJavaModule {

    /**
     * Static, so only one dialog is tracked; calling setBackground twice dismisses the first
     * before replacing the reference.
     */
    private static Dialog dialog;

    /**
     * getCurrentActivity can return null when no activity is in the foreground, in which case
     * nothing is done.
     */
    @ReactMethod
    public void clearBackground() {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> BackgroundUpdateModule.dismissDialog(activity));
    }

    @ReactMethod
    public void setBackground(String title) {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> BackgroundUpdateModule.showDialog(activity, title));
    }

    public BackgroundUpdateModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "BackgroundUpdate";
    }

    /**
     * Does nothing unless a dialog is showing. The dismiss call is skipped for a finishing or
     * destroyed activity, so a dead activity's window is never touched, but the reference is
     * dropped in both cases.
     */
    private static void dismissDialog(Activity activity) {
        if (dialog != null && dialog.isShowing()) {
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    /**
     * Returns without doing anything for a finishing activity. Otherwise it dismisses any earlier
     * dialog, then inflates a new one from the background_update layout and puts the title in its
     * title view.
     */
    private static void showDialog(Activity activity, String title) {
        if (!activity.isFinishing()) {
            dismissDialog(activity);
            dialog = new Dialog(activity, R.style.background_update);
            dialog.setContentView(R.layout.background_update);
            TextView textView = dialog.findViewById(R.id.title);
            textView.setText(title);
            // Back presses and outside taps cannot close it. Only clearBackground or a later
            // setBackground removes it.
            dialog.setCancelable(false);
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }
}
