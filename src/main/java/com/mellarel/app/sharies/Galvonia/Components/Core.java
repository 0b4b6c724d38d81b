/*
 * Owns one instance of each component, wires them all to the same CustomsProcess, and hands the
 * React context to MCFramework. core_start initializes the framework with the static callbacks of
 * Update, Scan, Trigger and Unlock, and the check methods read its authorization and update state
 * into event maps. core_stop uninstalls the framework, and the getters expose the components built
 * here.
 */
package com.mellarel.app.sharies.Galvonia.Components;

import android.app.Activity;

import com.zendara.mcframework.MCFramework;
import com.zendara.mcframework.MCFrameworkError;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.mellarel.app.sharies.JavaBridgeCustoms.CustomsProcess;
import com.mellarel.app.sharies.Galvonia.Customs.AnswerCode;
import com.mellarel.app.sharies.Galvonia.Customs.ConvertToWritableMap;

public class Core extends Activity {
    /**
     * Static and reassigned by every constructor, as are the matching fields in Authenticate and
     * Scan, so the newest constructor call sets the sink those classes use.
     */
    public static CustomsProcess customs;
    public Authenticate authenticateComponent;
    public Scan scanComponent;
    public Trigger triggerComponent;
    public Unlock unlockComponent;
    public Update updateComponent;
    public ReactApplicationContext reactContext;

    public Core(ReactApplicationContext context, CustomsProcess customsProcess) {
        this.reactContext = context;
        Core.customs = customsProcess;
        this.scanComponent = new Scan(Core.customs);
        this.unlockComponent = new Unlock(Core.customs);
        this.triggerComponent = new Trigger(Core.customs, reactContext);
        this.authenticateComponent = new Authenticate(Core.customs);
        this.updateComponent = new Update(Core.customs);
        // Set during construction, so it is in place before core_start can initialize the
        // framework.
        MCFramework.Companion.setApplicationContext(reactContext);
    }

    public void core_isAuthenticated() {
        WritableMap info = Arguments.createMap();
        info.putBoolean("needsAuthentication", MCFramework.Companion.sharedFramework().needsAuthorization());
        customs.processEvent(AnswerCode.SUCCESS_CORE_AUTHENTICATE_CHECK.getCode(), info);
    }

    public void core_isUpdated() {
        WritableMap info = Arguments.createMap();
        // isUpdated is inverted so the key reads as a need, e.g. isUpdated true gives needsUpdate
        // false.
        info.putBoolean("needsUpdate", !MCFramework.Companion.sharedFramework().isUpdated());
        WritableMap updateArr = Arguments.createMap();

        //Files updated arr
        updateArr.putBoolean("hasUpdated", false);
        // An update-callback event with hasUpdated false is always sent first, ahead of the check
        // result.
        customs.processEvent(AnswerCode.SUCCESS_UPDATE_CALLBACK.getCode(), updateArr);

        //SUCCESS_CORE_UPDATE_CHECK
        customs.processEvent(AnswerCode.SUCCESS_CORE_UPDATE_CHECK.getCode(), info);
    }

    public void core_start() {
        WritableMap info = Arguments.createMap();
        MCFramework.Companion framework = MCFramework.Companion;
        try {
            info.putString("TRF_version", framework.trFrameworkVersionString());
            info.putString("MCF_version", framework.frameworkVersionString());

            // Initialization runs only when there is no shared framework or its initialization has
            // not completed; otherwise e stays null and a repeated core_start just reports the
            // current state.
            MCFrameworkError e = (framework.sharedFramework() == null || !framework.sharedFramework().initializationCompleted()) ?
                    framework.initializeFramework(Update.CALLBACK, Scan.CALLBACK, Trigger.CALLBACK, Unlock.CALLBACK, Scan.ERROR_CALLBACK)
                    : null;
            if (e != null) {
                info.putBoolean("isInitialized", false);
                // On this path the map holds the two version strings and isInitialized false, but
                // no error details.
                customs.processEvent(AnswerCode.ERROR_CORE_START.getCode(), info);
                return;
            }
            info.putBoolean("needsAuthentication", framework.sharedFramework().needsAuthorization());
            info.putBoolean("needsUpdate", !framework.sharedFramework().isUpdated());
            info.putBoolean("isInitialized", true);
            customs.processEvent(AnswerCode.SUCCESS_CORE_START.getCode(), info);
        } catch (Exception e2) {
            // Exceptions, including any thrown by the version calls, are reported under this key
            // with the exception message.
            info.putString("error - Exception [initialize]", e2.getMessage());
            info.putBoolean("isInitialized", false);
            customs.processEvent(AnswerCode.ERROR_CORE_START.getCode(), info);
        }
    }

    public void core_stop() {
        WritableMap info = Arguments.createMap();
        info.putBoolean("isInitialized", false);
        // A null result means the uninstall succeeded; either way the event map says isInitialized
        // false.
        MCFrameworkError error = MCFramework.Companion.uninstallFramework();
        if (error != null) {
            info.putMap("error", ConvertToWritableMap.convertMCFrameworkErrorToMap(error, "core.stop"));
            customs.processEvent(AnswerCode.ERROR_CORE_STOP.getCode(), info);
            return;
        }
        customs.processEvent(AnswerCode.SUCCESS_CORE_STOP.getCode(), info);
    }

    /**
     * Each getter returns the single component built in the constructor, never a new one.
     */
    public Authenticate authenticate() {
        return this.authenticateComponent;
    }

    public Scan scan() {
        return this.scanComponent;
    }

    public Trigger trigger() {
        return this.triggerComponent;
    }

    public Unlock unlock() {
        return this.unlockComponent;
    }

    public Update update() {
        return this.updateComponent;
    }
}
