/*
 * Handles the end of an unlock attempt in two steps: it first clears the trigger state by sending
 * SUCCESS_TRIGGER_CALLBACK with deviceTriggered and trigger both false, then sends the unlock
 * outcome with isUnlocking false and the reported success flag. A null error picks the success
 * code; otherwise the error is converted and the error code sent.
 */
package galvonia.callbacks;

import com.zendara.mcframework.MCDevice;
import com.zendara.mcframework.MCFrameworkError;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.mellarel.app.sharies.Galvonia.Components.Unlock;
import com.mellarel.app.sharies.Galvonia.Customs.AnswerCode;
import com.mellarel.app.sharies.Galvonia.Customs.ConvertToWritableMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class UnlockCallbackHandler implements Function3<MCDevice, Boolean, MCFrameworkError, Unit> {
    @Override
    public final Unit invoke(MCDevice mcDevice, Boolean bUnlockSuccessful, MCFrameworkError mcFrameworkError) {
        WritableMap triggerCallback = Arguments.createMap();
        triggerCallback.putBoolean("deviceTriggered", false);
        triggerCallback.putBoolean("trigger", false);
        // Sent before the unlock result, so listeners see the trigger reset first.
        Unlock.customsProcess.processCallback(AnswerCode.SUCCESS_TRIGGER_CALLBACK.getCode(), triggerCallback);
        WritableMap unlockCallback = Arguments.createMap();
        unlockCallback.putBoolean("isUnlocking", false);
        // Unboxed into a primitive boolean, so a null flag throws NullPointerException.
        unlockCallback.putBoolean("isUnlockSuccessful", bUnlockSuccessful);
        if(mcFrameworkError == null) {
            unlockCallback.putBoolean("error", false);
            Unlock.customsProcess.processCallback(AnswerCode.SUCCESS_UNLOCK_CALLBACK.getCode(), unlockCallback);
        } else {
            unlockCallback.putMap("error", ConvertToWritableMap.convertMCFrameworkErrorToMap(mcFrameworkError, "Unlock.CALLBACK"));
            Unlock.customsProcess.processCallback(AnswerCode.ERROR_UNLOCK_CALLBACK.getCode(), unlockCallback);
        }
        return null;
    }
}
