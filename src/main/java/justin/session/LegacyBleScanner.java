/*
 * Scanner that uses BluetoothAdapter.startLeScan and stopLeScan, with one LeScanForwarder shared
 * by both calls so that results reach onDeviceFound.
 */
package justin.session;

import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.oblevex.justinmobile.obscured.AbstractBleScanner;
import com.oblevex.justinmobile.obscured.Logger;
import com.oblevex.justinmobile.obscured.LoggerFactory;

public final class LegacyBleScanner extends AbstractBleScanner {

    public final Logger log = LoggerFactory.getLogger(LegacyBleScanner.class);

    /**
     * The same callback instance has to go to both start and stop, or stopLeScan would not match
     * the running scan.
     */
    public final LeScanForwarder scanCallback = new LeScanForwarder(this);

    public LegacyBleScanner(final Context context, final BluetoothManager bluetoothManager) {
        super(context, bluetoothManager);
    }

    @Override
    public void onScanStart() {
        log.debug("Starting pre Lollipop scanning...");
        bluetoothAdapter.startLeScan(scanCallback);
    }

    @Override
    public void onScanStop() {
        bluetoothAdapter.stopLeScan(scanCallback);
    }

}
