package com.mellarel.app.sharies.Galvonia.Components;

import com.zendara.mcframework.MCFramework;
import com.zendara.mcframework.MCFrameworkError;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.mellarel.app.sharies.JavaBridgeCustoms.CustomsProcess;
import com.mellarel.app.sharies.Galvonia.Customs.AnswerCode;
import com.mellarel.app.sharies.Galvonia.Customs.ConvertToWritableMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import galvonia.callbacks.CallbackHandler;

/**
 * Asks the shared MCFramework to start an update and reports the result as an event. A successful
 * call sends only the success code, while a thrown exception sends the error code with a map under
 * "error" describing it.
 */
public class Update {
    public static CustomsProcess customsProcess;
    public static Function1<? super MCFrameworkError, Unit> CALLBACK = new CallbackHandler(4);

    public Update(CustomsProcess customsProcess) {
        // Assigning the static field means each new Update replaces the event target shared by
        // every instance.
        this.customsProcess = customsProcess;
    }
    // Starts a framework update
    public void start() {
        // The map is filled only on the failure path.
        WritableMap returnData = Arguments.createMap();
        try {
            MCFramework.Companion
                    .sharedFramework()
                    .update();
            customsProcess.processEvent( AnswerCode.SUCCESS_UPDATE_START.getCode());
        } catch (Exception e) {
            returnData.putMap("error", ConvertToWritableMap.convertExceptionToMap(e, "update.start"));
            customsProcess.processEvent( AnswerCode.ERROR_UPDATE_START.getCode(), returnData);
        }
    }
}
