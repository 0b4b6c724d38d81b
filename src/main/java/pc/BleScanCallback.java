package pc;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import com.evrivo.developmentkit.BleScanManager;

import java.util.List;

/**
 * The LE scan callback of a BleScanManager. Each advertisement is handed to
 * BleScanManager.handleAdvertisement() under the manager's lock, so a ranking pass and a remote
 * opening (which takes the same lock) never see the device list half updated.
 */
public final class BleScanCallback extends ScanCallback {
    public final BleScanManager manager;

    public BleScanCallback(BleScanManager manager) {
        this.manager = manager;
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        ScanRecord record = result.getScanRecord();
        if (record == null) {
            return;
        }
        synchronized (this.manager.lock) {
            BleScanManager.handleAdvertisement(this.manager, result.getDevice(), result.getRssi(), record.getBytes());
        }
    }

    @Override
    public void onBatchScanResults(List<ScanResult> results) {
        for (ScanResult result : results) {
            onScanResult(0, result);
        }
    }

    /**
     * The scan is no longer running; clearing the flag lets the next startLeScan() try again.
     */
    @Override
    public void onScanFailed(int errorCode) {
        this.manager.scanning = false;
    }
}
