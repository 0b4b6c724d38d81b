/*
 * Reports unlock trigger events, with kind choosing the case. Kind 0 receives a device and the
 * trigger that fired and sends two callbacks through Trigger.customsProcess: first an
 * unlock-in-progress state for that device, then the device and trigger themselves. Any other kind
 * handles a stop: its arguments are cast to Boolean and MCDevice, but only a fixed map with
 * isStoppingUnlock and error false goes to Unlock.customsProcess.
 */
package galvonia.callbacks;

import com.zendara.mcframework.MCDevice;
import com.zendara.mcframework.triggers.MCTrigger;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.mellarel.app.sharies.Galvonia.Components.Trigger;
import com.mellarel.app.sharies.Galvonia.Components.Unlock;
import com.mellarel.app.sharies.Galvonia.Customs.AnswerCode;
import com.mellarel.app.sharies.Galvonia.Customs.ConvertToWritableMap;

import kotlin.jvm.functions.Function2;

public final class UnlockTriggerHandler implements Function2 {

    public final int kind;

    public UnlockTriggerHandler(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                MCDevice mcDevice = (MCDevice) obj;
                MCTrigger mcTrigger = (MCTrigger) obj2;
                // isUnlocking true with isUnlockSuccessful false marks the attempt as started, not
                // finished; UnlockCallbackHandler is the one that sends isUnlocking false with the
                // outcome.
                WritableMap unlock = Arguments.createMap();
                unlock.putBoolean("isUnlocking", true);
                unlock.putBoolean("isUnlockSuccessful", false);
                unlock.putBoolean("isStoppingUnlock", false);
                unlock.putMap("deviceToUnlock", ConvertToWritableMap.convertMCDeviceToMap(mcDevice));
                unlock.putBoolean("error", false);
                // Both maps go to Trigger.customsProcess rather than Unlock, even though the first
                // uses the unlock answer code.
                Trigger.customsProcess.processCallback(AnswerCode.SUCCESS_UNLOCK_CALLBACK.getCode(), unlock);
                WritableMap trigger = Arguments.createMap();
                trigger.putMap("deviceTriggered", ConvertToWritableMap.convertMCDeviceToMap(mcDevice));
                trigger.putMap("trigger", ConvertToWritableMap.convertMCTriggerToMap(mcTrigger));
                Trigger.customsProcess.processCallback(AnswerCode.SUCCESS_TRIGGER_CALLBACK.getCode(), trigger);
                return null;
            default:
                Boolean bBoolean = (Boolean) obj;
                MCDevice stoppedDevice = (MCDevice) obj2;
                WritableMap stopUnlock = Arguments.createMap();
                stopUnlock.putBoolean("isStoppingUnlock", false);
                stopUnlock.putBoolean("error", false);
                Unlock.customsProcess.processCallback(AnswerCode.SUCCESS_UNLOCK_CALLBACK.getCode(), stopUnlock);
                return null;
        }
    }
}
