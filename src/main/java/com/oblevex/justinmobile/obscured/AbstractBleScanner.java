/*
 * Checks at construction that Bluetooth can be used for scanning, then filters each advertisement
 * passed to onDeviceFound into candidate locks, which are posted to the main thread. Subclasses
 * supply onScanStart and onScanStop for the platform scan calls. The scanning flag gates both the
 * filtering and the posting. ScanCheckRunnable shares the devices list, the attempt counters, the
 * handler and the callback with this class, and decides when a scan ends; handler must be assigned
 * before it reschedules itself.
 */
package com.oblevex.justinmobile.obscured;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.SparseArray;

import com.oblevex.justinmobile.sdk.BleUuids;
import com.oblevex.justinmobile.sdk.exceptions.JustinException;

import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import text.StringBuilderHelper;

public abstract class AbstractBleScanner {
    public BluetoothAdapter bluetoothAdapter;
    public SessionAdapter devices;
    /**
     * Number of check rounds after which ScanCheckRunnable gives up and reports no device;
     * compared with attempts as a float.
     */
    public float attemptLimit;
    public int attempts;
    public BleScanner.ScanCallback callback;
    public final Context context;
    public final ScanCheckRunnable checkRunnable = new ScanCheckRunnable(this);
    /**
     * After this many rounds where every collected device is over the threshold, the scan ends and
     * one of them is picked anyway; 10 rounds spaced 500 ms apart.
     */
    public float overThresholdAttempts = 10.0f;
    public final Logger logger = LoggerFactory.getLogger(AbstractBleScanner.class);
    public Handler handler;
    public final AtomicBoolean scanning = new AtomicBoolean();

    /**
     * Checks run in a fixed order: adapter present, adapter enabled, scan allowed, then other
     * permissions. The first failure throws a JustinException with its own code, and the scan
     * check picks a different code from SDK 29 on.
     */
    public AbstractBleScanner(Context context, BluetoothManager bluetoothManager) {
        try {
            this.context = context;
            this.bluetoothAdapter = bluetoothManager.getAdapter();
            if (this.bluetoothAdapter == null) {
                throw new JustinException(403);
            } else if (!this.bluetoothAdapter.isEnabled()) {
                throw new JustinException(405);
            } else {
                if (PermissionChecker.isScanCheckRequired(context) && !BluetoothUtil.isScanAllowed(context)) {
                    if (Build.VERSION.SDK_INT >= 29) {
                        throw new JustinException(505);
                    }
                    throw new JustinException(502);
                }
                if (PermissionChecker.isPermissionCheckRequired(context)) {
                    JustinException error = PermissionChecker.checkPermissions(context);
                    if (error != null) {
                        throw error;
                    }
                }
                if (this.devices == null) {
                    this.devices = new SessionAdapter();
                } else {
                    this.devices.clear();
                }
            }
        } catch (Throwable undeclared) {
            // JustinException passes through unchanged, so callers catch it directly rather than a
            // wrapper.
            throw rethrow(undeclared);
        }
    }

    public abstract void onScanStart();

    public abstract void onScanStop();

    public final void onDeviceFound(int rssi, BluetoothDevice bluetoothDevice, byte[] scanRecord) {
        // Readings with RSSI of zero or above are dropped, as is anything reported after stopScan.
        if (this.scanning.get() && rssi < 0) {
            this.logger.d(String.format(Locale.US, "New Device: %s @ %d %s", bluetoothDevice.getName(), Integer.valueOf(rssi), bluetoothDevice.getAddress()));
            // Entries are looked up by key: 10 for TX power, 7 for service bytes, 255 for lock
            // status. Example: with no TX power entry and RSSI -70, pathLoss is -8 - (-70) = 62.
            SparseArray<ScanRecord> records = ScanRecord.parseFrom(scanRecord);
            // path loss = advertised TX power (or -8 dBm when absent) minus the received RSSI
            int pathLoss = (records.get(10) != null ? ScanRecord.getTxPower(records.get(10)) : -8) - rssi;
            if (records.size() == 0) {
                this.logger.d("Scan Record Empty");
            } else {
                Logger logger = this.logger;
                StringBuilder builder = StringBuilderHelper.create("Scan Record: MAC=");
                builder.append(bluetoothDevice.getAddress());
                builder.append(" PathLoss=");
                builder.append(pathLoss);
                builder.append("dBm TxPower=");
                builder.append(records.get(10) == null ? "null" : Integer.valueOf(ScanRecord.getTxPower(records.get(10))));
                builder.append("dBm Rssi=");
                builder.append(rssi);
                builder.append("dBm ");
                builder.append(records);
                logger.d(builder.toString());
            }
            boolean legacy;
            if (records.get(7) == null || !Arrays.equals(BleUuids.SERVICE_UUID_BYTES, ScanRecord.getServiceBytes(records.get(7)))) {
                legacy = false;
            } else {
                this.logger.d("Found legacy device");
                legacy = true;
            }
            LockStatusFrame lockStatus = null;
            boolean accepted;
            boolean near;
            // A lock status with a valid header accepts any device; without one, only legacy
            // devices are accepted and near stays false.
            if (records.get(255) != null && (lockStatus = ScanRecord.parseLockStatus(records.get(255))) != null && lockStatus.isHeaderValid()) {
                this.logger.d("Found manufacturer data");
                accepted = true;
                near = lockStatus.isNear();
            } else {
                accepted = legacy;
                near = false;
            }
            boolean connect = false;
            // Example: pathLoss 62 on a non-legacy device flagged near is skipped; the same loss
            // with near false still connects if accepted.
            if (!legacy && near && pathLoss > 50.0f) {
                this.logger.d("Proximity WR detected, ignoring peripheral");
            } else {
                connect = accepted;
            }
            // scanning is checked again so that a stopScan issued during parsing posts nothing.
            if (connect && this.scanning.get()) {
                new Handler(this.context.getMainLooper()).post(new androidx.appcompat.widget.ScannedLockAdder(this, bluetoothDevice, pathLoss, lockStatus));
            }
        }
    }

    /**
     * Clearing the flag first makes onDeviceFound and ScanCheckRunnable.run return early before
     * the list is emptied.
     */
    public final void stopScan() {
        this.scanning.set(false);
        onScanStop();
        this.devices.clear();
        Handler handler = this.handler;
        if (handler != null) {
            handler.removeCallbacks(null);
        }
    }

    // Lets the constructor throw JustinException without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Generic erasure makes the cast unchecked, so the original throwable is thrown as is; the
        // RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
