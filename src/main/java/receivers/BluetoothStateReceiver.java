package receivers;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrivo.developmentkit.ArcBlue;
import com.evrivo.developmentkit.TaptapService;

/**
 * TaptapService's receiver of Bluetooth on/off (kind 12): the LE scan is started again when
 * Bluetooth comes on and stopped when it goes off, as long as the SDK is set up.
 */
public final class BluetoothStateReceiver extends BroadcastReceiver {
    public final TaptapService service;
    public final int kind;

    public BluetoothStateReceiver(TaptapService service, int kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
            return;
        }
        ArcBlue arcBlue = this.service.arcBlue;
        if (arcBlue == null || !arcBlue.isSetupComplete()) {
            return;
        }
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
        if (state == BluetoothAdapter.STATE_ON) {
            arcBlue.startScan();
        } else if (state == BluetoothAdapter.STATE_TURNING_OFF || state == BluetoothAdapter.STATE_OFF) {
            arcBlue.stopScan();
        }
    }
}
