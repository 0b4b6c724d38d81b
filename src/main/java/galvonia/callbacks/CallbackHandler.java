/*
 * Routes framework callbacks to the app's components, with kind choosing the role: 0 sends
 * Authenticate a result whose map carries isLoggingOut false, 1 reports newly found scan devices,
 * 2 reports a scan error, 3 reports an unlock result, and any other value reports an update
 * result. Every kind except 1 passes its argument, cast to MCFrameworkError, through handleError,
 * which switches on kind again. Kind 1 shares Scan.foundDevices with ScanStartHandler, which
 * clears that list when a scan starts, so duplicates are filtered per scan.
 */
package galvonia.callbacks;

import com.zendara.mcframework.MCDevice;
import com.zendara.mcframework.MCFrameworkError;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.mellarel.app.sharies.Galvonia.Components.Authenticate;
import com.mellarel.app.sharies.Galvonia.Components.Scan;
import com.mellarel.app.sharies.Galvonia.Components.Unlock;
import com.mellarel.app.sharies.Galvonia.Components.Update;
import com.mellarel.app.sharies.Galvonia.Customs.AnswerCode;
import com.mellarel.app.sharies.Galvonia.Customs.ConvertToWritableMap;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class CallbackHandler implements Function1 {

    /**
     * Builds the payload for the error-carrying kinds; invoke never sends kind 1 here, and a
     * direct call with kind 1 would fall to the update branch.
     */
    public final Unit handleError(MCFrameworkError mcFrameworkError) {
        switch (this.kind) {
            case 0:
                WritableMap auth = Arguments.createMap();
                auth.putBoolean("isLoggingOut", false);
                // Null error means success: only the success code is sent, and the isLoggingOut
                // map goes out only alongside an error.
                if (mcFrameworkError == null) {
                    Authenticate.customs.processCallback(AnswerCode.SUCCESS_AUTHENTICATE_CALLBACK.getCode());
                } else {
                    auth.putMap("error", ConvertToWritableMap.convertMCFrameworkErrorToMap(mcFrameworkError, "authenticate.STOP_CALLBACK"));
                    Authenticate.customs.processCallback(AnswerCode.ERROR_AUTHENTICATE_CALLBACK.getCode(), auth);
                }
                return null;
            case 2:
                WritableMap scanError = Arguments.createMap();
                scanError.putMap("error", ConvertToWritableMap.convertMCFrameworkErrorToMap(mcFrameworkError, "scan.ERROR_CALLBACK"));
                Scan.customs.processCallback(AnswerCode.ERROR_SCAN_CALLBACK.getCode(), scanError);
                return null;
            case 3:
                WritableMap unlock = Arguments.createMap();
                unlock.putBoolean("isUnlocking", false);
                if(mcFrameworkError == null) {
                    unlock.putBoolean("error", false);
                    Unlock.customsProcess.processCallback(AnswerCode.SUCCESS_UNLOCK_CALLBACK.getCode());
                } else {
                    unlock.putMap("error", ConvertToWritableMap.convertMCFrameworkErrorToMap(mcFrameworkError, "Unlock.START_CALLBACK"));
                    Unlock.customsProcess.processCallback(AnswerCode.ERROR_UNLOCK_CALLBACK.getCode(), unlock);
                }
                return null;
            default:
                WritableMap map = Arguments.createMap();
                // hasUpdated is true on both branches and both send the map, so only the error key
                // tells success from failure.
                map.putBoolean("hasUpdated", true);
                if(mcFrameworkError == null) {
                    Update.customsProcess.processCallback(AnswerCode.SUCCESS_UPDATE_CALLBACK.getCode(), map);
                } else {
                    map.putMap("error", ConvertToWritableMap.convertMCFrameworkErrorToMap(mcFrameworkError, "update.CALLBACK"));
                    Update.customsProcess.processCallback(AnswerCode.ERROR_UPDATE_CALLBACK.getCode(), map);
                }
                return null;
        }
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                handleError((MCFrameworkError) obj);
                return null;
            case 1:
                // Reports only devices not already seen during this scan.
                List<MCDevice> deviceFound = (ArrayList) obj;
                WritableMap scan = Arguments.createMap();
                WritableArray writableArray = Arguments.createArray();
                // Serial numbers decide identity, and each new device joins Scan.foundDevices at
                // once, so a serial repeated within the same batch is skipped too. Example: with
                // foundDevices holding A, the batch [A, B, B] pushes only B and the list becomes
                // [A, B].
                for(int i = 0; i < deviceFound.size(); i++) {
                    boolean deviceAlreadyFound = false;
                    for(MCDevice x : Scan.foundDevices) {
                        if(x.getSerialNumber().equals(deviceFound.get(i).getSerialNumber())) {
                            deviceAlreadyFound = true;
                            break;
                        }
                    }
                    if(!deviceAlreadyFound) {
                        writableArray.pushMap(ConvertToWritableMap.convertMCDeviceToMap(deviceFound.get(i)));
                        Scan.foundDevices.add(deviceFound.get(i));
                    }
                }
                scan.putArray("devices_found", writableArray);
                // A batch with nothing new fires no callback at all.
                if(scan.getArray("devices_found").size() > 0) {
                    Scan.customs.processCallback(AnswerCode.SUCCESS_SCAN_CALLBACK.getCode(), scan);
                }
                return null;
            case 2:
                handleError((MCFrameworkError) obj);
                return null;
            case 3:
                handleError((MCFrameworkError) obj);
                return null;
            default:
                handleError((MCFrameworkError) obj);
                return null;
        }
    }

    /**
     * Fixed at construction; both invoke and handleError switch on it.
     */
    public final int kind;

    public CallbackHandler(int i) {
        this.kind = i;
    }
}
