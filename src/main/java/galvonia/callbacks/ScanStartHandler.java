/*
 * When kind is 0, starts a scan session for the Scan component: it clears Scan.foundDevices so the
 * device filter in CallbackHandler kind 1 starts empty, then sends SUCCESS_SCAN_START with
 * isScanning true. Other kinds do nothing, although invoke calls sendScanStart for every kind.
 */
package galvonia.callbacks;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.mellarel.app.sharies.Galvonia.Components.Scan;
import com.mellarel.app.sharies.Galvonia.Customs.AnswerCode;

import kotlin.jvm.functions.Function0;

public final class ScanStartHandler implements Function0 {

    public final int kind;

    public ScanStartHandler(int i) {
        this.kind = i;
    }

    public final void sendScanStart() {
        switch (this.kind) {
            case 0:
                WritableMap scan = Arguments.createMap();
                scan.putBoolean("devices_found", false);
                scan.putBoolean("isScanning", true);
                scan.putBoolean("error", false);
                // Clearing before the start callback means devices seen in an earlier scan are
                // reported again.
                Scan.foundDevices.clear();
                Scan.customs.processCallback(AnswerCode.SUCCESS_SCAN_START.getCode(), scan);
                return;
            default:
                return;
        }
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                sendScanStart();
                return null;
            default:
                sendScanStart();
                return null;
        }
    }
}
