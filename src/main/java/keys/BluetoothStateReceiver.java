package keys;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.oblevex.justinmobile.obscured.HexUtils;
import com.oblevex.justinmobile.obscured.KeyBleSession;
import com.oblevex.justinmobile.obscured.MasterDeviceManager;

import java.util.List;
import java.util.UUID;

/**
 * Broadcasts of the GATT service, for a connection manager (mode 10) or a protocol 0200 session
 * (mode 11). A 0200 session serves the lock's mobile protocol commands, which arrive as
 * notifications of B6E60002: each answer is written to B6E60003; once the lock has had an answer,
 * the session ends with its result when the lock disconnects.
 */
public final class BluetoothStateReceiver extends BroadcastReceiver {

    public final Object owner;
    public final int mode;

    public BluetoothStateReceiver(Object owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mode == 10) {
            ((MasterDeviceManager) owner).handleBroadcast(intent);
            return;
        }
        KeyBleSession session = (KeyBleSession) owner;
        String action = intent.getAction();
        if ("com.oblevex.bluetooth.ACTION_GATT_DISCONNECTED".equals(action)) {
            session.onDisconnect();
        } else if ("com.oblevex.bluetooth.ACTION_DATA_AVAILABLE".equals(action) && session.gattHandler != null) {
            byte[] answer = session.gattHandler.process(HexUtils.hexToBytes(intent.getStringExtra("com.oblevex.bluetooth.EXTRA_DATA")));
            session.config.setRetryBlocked(true);
            session.config.setRestartRequested(true);
            List<BluetoothGattService> services = session.bleService.getSupportedGattServices();
            if (services != null && !services.isEmpty()) {
                BluetoothGattCharacteristic characteristic = services.get(0).getCharacteristic(UUID.fromString("B6E60003-E2E3-BC82-4C72-929D0D29CA17"));
                characteristic.setValue(answer);
                session.bleService.writeCharacteristic(characteristic);
            }
        }
    }
}
