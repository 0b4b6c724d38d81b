/*
 * Adapts the platform LE scan callback to LegacyBleScanner, passing each result on with rssi
 * first, then the device, then the raw scan record.
 */
package justin.session;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

public final class LeScanForwarder implements BluetoothAdapter.LeScanCallback {
    public final LegacyBleScanner scanner;

    public LeScanForwarder(final LegacyBleScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
        scanner.onDeviceFound(rssi, device, scanRecord);
    }
}
