/*
 * Connects the Play in-app update API to JavaScript and offers only immediate, blocking updates.
 * JS calls checkUpdateIsAvailable, which resolves true only when an update exists and the
 * immediate type is allowed, and caches that info. startUpdate then launches the Play update
 * screen from the cached info. Separately, each host resume queries the update info again. If an
 * immediate flow is still in progress, it relaunches that flow, sending a user who left the update
 * screen back into it.
 */
package com.mellarel.app.sharies;

import android.content.IntentSender;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

public class InAppUpdateModule extends ReactContextBaseJavaModule implements LifecycleEventListener {

    /**
     * Static and overwritten by each new instance, so it holds the context of the most recently
     * constructed module.
     */
    private static ReactApplicationContext reactContext;

    /**
     * Used by startUpdateFlow and onHostResume. checkUpdateIsAvailable creates a separate manager
     * for its own query.
     */
    private AppUpdateManager appUpdateManager;
    private static final int MY_REQUEST_CODE = 0;

    /**
     * Set only by a successful check that finds an allowed immediate update, and never cleared.
     * startUpdate therefore reuses the last positive result even if later checks resolve false.
     */
    private AppUpdateInfo updateInfo;

    public InAppUpdateModule(ReactApplicationContext context) {
        super(context);

        reactContext = context;

        // Add this as a lifecycle listener to keep track on app resuming and starting update flow in case of DEVELOPER_TRIGGERED
        reactContext.addLifecycleEventListener(this);

        appUpdateManager = AppUpdateManagerFactory.create(reactContext);
    }

    @NonNull
    @Override
    public String getName() {
        return "InAppUpdate";
    }




    /**
     * Creates its own AppUpdateManager for this query. Whichever listener fires settles the
     * promise, and it is never rejected, so JS always gets a boolean.
     */
    @ReactMethod
    private void checkUpdateIsAvailable(final Promise promise) {
        // Requests the current update info
        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(reactContext);
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        // Checks that the platform will allow the specified type of update
        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> InAppUpdateModule.onUpdateInfoLoaded(this, promise, appUpdateInfo));
        appUpdateInfoTask.addOnFailureListener(e -> InAppUpdateModule.onUpdateCheckFailed(promise, e));
    }

    /**
     * Does nothing until a check has cached an eligible update, and reports nothing back to JS
     * either way.
     */
    @ReactMethod
    private void startUpdate(){
        if (updateInfo == null){
            return;
        }
        startUpdateFlow(updateInfo);
    }

    /**
     * Returns silently when no activity is in the foreground, because the update screen is started
     * from that activity. A SendIntentException is only printed, so JS gets no signal that the
     * flow did not start.
     */
    private void startUpdateFlow(AppUpdateInfo info) {
        try {
            if (getCurrentActivity() == null){
                return;
            }
            appUpdateManager.startUpdateFlowForResult(
                    // Pass the intent that is returned by 'getAppUpdateInfo()'.
                    info,
                    // the type of update to start
                    AppUpdateType.IMMEDIATE,
                    getCurrentActivity(),
                    MY_REQUEST_CODE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHostResume() {
        if (appUpdateManager == null) {
            return;
        }
        appUpdateManager
                .getAppUpdateInfo()
                .addOnSuccessListener(appUpdateInfo -> InAppUpdateModule.onUpdateInfoResumed(this, appUpdateInfo));
    }

    @Override
    public void onHostPause() {

    }

    @Override
    public void onHostDestroy() {

    }

    /**
     * For example, UPDATE_AVAILABLE with the immediate type allowed resolves true and caches the
     * info. An update that allows only the flexible type resolves false and leaves any earlier
     * cached info as it was.
     */
    private static void onUpdateInfoLoaded(InAppUpdateModule self, Promise promise, final AppUpdateInfo appUpdateInfo) {
        boolean isUpdateAvailable = appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE;
        boolean isUpdateAllowed = appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE);

        if(isUpdateAvailable && isUpdateAllowed) {
            self.updateInfo = appUpdateInfo;
            promise.resolve(true);
        } else {
            promise.resolve(false);
        }
    }

    /**
     * Errors are folded into false so JS treats a failed check like no update. Public because the
     * shared failure listener (ProxyAdapter.onFailure) calls it as well.
     */
    public static void onUpdateCheckFailed(Promise promise, final Exception e) {
        promise.resolve(false);
    }

    /**
     * DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS means an immediate flow started earlier has not
     * finished. Starting it again here resumes the blocking update once the user is back in the
     * app.
     */
    private static void onUpdateInfoResumed(InAppUpdateModule self, final AppUpdateInfo appUpdateInfo) {
        boolean isUpdateDownloaded = appUpdateInfo.updateAvailability()
                == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS;

        if (isUpdateDownloaded) {
            self.startUpdateFlow(appUpdateInfo);
        }
    }

}
