/*
 * Starts and ends an authorization session on the shared MCFramework and reports each step as an
 * event through a CustomsProcess. Both methods send their success code before calling the
 * framework, so an error event that follows a success event means the framework call threw.
 */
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

import galvonia.callbacks.AuthenticateCallback;
import galvonia.callbacks.CallbackHandler;

public class Authenticate {
    /**
     * Static, so constructing another Authenticate replaces the event sink used by every instance.
     */
    public static CustomsProcess customs;
    public static Function1<? super MCFrameworkError, Unit> STOP_CALLBACK = new CallbackHandler(0);
    public AuthenticateCallback authorizeCallback = new AuthenticateCallback();

    public Authenticate(CustomsProcess customs) {
        Authenticate.customs = customs;
    }

    public void start(String pin) {
        WritableMap info = Arguments.createMap();
        info.putBoolean("isAuthenticating", true);
        try {
            // The start event carries no map, while the error event carries isAuthenticating true
            // plus the exception details; the authorization result itself goes to
            // authorizeCallback.
            customs.processEvent(AnswerCode.SUCCESS_AUTHENTICATE_START.getCode());
            MCFramework.Companion.sharedFramework().authorize(pin, authorizeCallback);
        } catch (Exception e) {
            info.putMap("error", ConvertToWritableMap.convertExceptionToMap(e, "authenticate.start"));
            customs.processEvent(AnswerCode.ERROR_AUTHENTICATE_START.getCode(), info);
        }
    }

    public void stop() {
        WritableMap info = Arguments.createMap();
        info.putBoolean("isLoggingOut", true);
        try {
            customs.processEvent(AnswerCode.SUCCESS_AUTHENTICATE_STOP.getCode(), info);
            // Deauthorization reports through the shared static STOP_CALLBACK rather than a
            // per-instance handler.
            MCFramework.Companion.sharedFramework().deauthorize(STOP_CALLBACK);
        } catch (Exception e) {
            info.putMap("error", ConvertToWritableMap.convertExceptionToMap(e, "authenticate.stop"));
            customs.processEvent(AnswerCode.ERROR_AUTHENTICATE_STOP.getCode(), info);
        }
    }
}
