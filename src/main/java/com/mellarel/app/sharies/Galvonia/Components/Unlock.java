/*
 * Starts and cancels opening a device through the shared MCFramework and reports each attempt as
 * an event through the static CustomsProcess. Both methods pass static handler objects to the
 * framework and fill a map of status flags. The event sent here reports only whether the framework
 * call returned without throwing. isUnlockSuccessful is false in every event sent here.
 */
package com.mellarel.app.sharies.Galvonia.Components;

import com.zendara.mcframework.MCDevice;
import com.zendara.mcframework.MCFramework;
import com.zendara.mcframework.MCFrameworkError;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.mellarel.app.sharies.JavaBridgeCustoms.CustomsProcess;
import com.mellarel.app.sharies.Galvonia.Customs.AnswerCode;
import com.mellarel.app.sharies.Galvonia.Customs.ConvertToWritableMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import galvonia.callbacks.CallbackHandler;
import galvonia.callbacks.UnlockTriggerHandler;
import galvonia.callbacks.UnlockCallbackHandler;

public class Unlock {
    // CustomsProcess instance
    public static CustomsProcess customsProcess;
    // callback handler for unlocking
    public static Function3<? super MCDevice, ? super Boolean, ? super MCFrameworkError, Unit>
            CALLBACK = new UnlockCallbackHandler();
    /**
     * The same handler instances are passed on every start and stop call from any Unlock instance.
     */
    public static CallbackHandler openDeviceCallback = new CallbackHandler(3);
    public static UnlockTriggerHandler cancelOpenCallback = new UnlockTriggerHandler(1);

    public Unlock(CustomsProcess customsProcess) {
        // The CustomsProcess is static, so a new Unlock replaces the event target for all
        // instances.
        this.customsProcess = customsProcess;
    }

    public void start(MCDevice device) {
        WritableMap returnData = Arguments.createMap();
        // isUnlockSuccessful is false even on the success path, since this method only issues the
        // open request.
        returnData.putBoolean("isUnlockSuccessful", false);
        returnData.putBoolean("isStoppingUnlock", false);
        try {
            MCFramework.Companion
                    .sharedFramework()
                    .openDevice(
                            device,
                            openDeviceCallback
                    );
            // These flags are set only after openDevice returns; when openDevice throws, they are
            // set in the catch instead.
            returnData.putBoolean("isUnlocking", true);
            returnData.putBoolean("error", false);
            customsProcess.processEvent( AnswerCode.SUCCESS_UNLOCK_START.getCode(), returnData);
        } catch (Exception e) {
            
            WritableMap errorWritableMap = ConvertToWritableMap.convertExceptionToMap(e, "Unlock.start");
            returnData.putBoolean("isUnlocking", false);
            // On failure "error" holds a map describing the exception, while on success it holds
            // the boolean false, so receivers must handle both value types.
            returnData.putMap("error", errorWritableMap);
            customsProcess.processEvent( AnswerCode.ERROR_UNLOCK_START.getCode(), returnData);
        }
    }

    public void stop(MCDevice device) {
        WritableMap returnData = Arguments.createMap();
        returnData.putBoolean("isUnlocking", false);
        returnData.putBoolean("isStoppingUnlock", true);
        returnData.putBoolean("isUnlockSuccessful", false);
        // This false value is overwritten with the exception map in the catch block.
        returnData.putBoolean("error", false);
        try {
            MCFramework.Companion
                    .sharedFramework()
                    .cancelOpenRequest(
                            device,
                            cancelOpenCallback
                    );
            customsProcess.processEvent(AnswerCode.SUCCESS_UNLOCK_STOP.getCode(), returnData);
        } catch (Exception e) {
            returnData.putMap("error", ConvertToWritableMap.convertExceptionToMap(e, "unlock.stop"));
            customsProcess.processEvent( AnswerCode.ERROR_UNLOCK_STOP.getCode(), returnData);
        }
    }
}
