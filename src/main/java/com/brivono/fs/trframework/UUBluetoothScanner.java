package com.brivono.fs.trframework;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.evrivo.developmentkit.AppPrefs;

/**
 * The BLE scanner: runs an Android LE scan, turns each result into a peripheral through the
 * parser, applies the filters and hands what passes to the listener. Results are handed to the
 * GATT worker first, so the listener always runs on the same thread as the GATT callbacks.
 */
public class UUBluetoothScanner extends BaseBluetoothScanner {
    public static final String SCAN_TIMEOUT_TIMER = "UUBluetoothScanner_ScanTimeout";

    public final Context context;
    /**
     * Settings of the next scan; null scans in low-latency mode.
     */
    public ScanSettings scanSettings;

    public final android.bluetooth.le.ScanCallback leCallback = new android.bluetooth.le.ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            handOver(result);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            if (results != null) {
                for (ScanResult result : results) {
                    handOver(result);
                }
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            synchronized (UUBluetoothScanner.this) {
                scanActive = false;
            }
        }
    };

    public UUBluetoothScanner(Context context, ScanResultParser parser) {
        this.context = context;
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        this.adapter = manager != null ? manager.getAdapter() : null;
        this.scanSession = parser;
        this.ignoredAddresses = new HashMap();
        this.filters = new ArrayList();
    }

    public final void handOver(ScanResult result) {
        UUBluetoothScanner$Listener current = listener;
        AppPrefs.dispatch(new Runnable() {
            @Override
            public void run() {
                onScanResult(result, current);
            }
        });
    }

    /**
     * Scans with the given filters until stopScan, or until timeout ms passed when timeout is
     * above 0. Addresses ignored for good in an earlier scan stay ignored.
     */
    public final void startScan(ArrayList filters, long timeout, UUBluetoothScanner$Listener listener) {
        synchronized (this) {
            this.filters = filters;
            this.listener = listener;
        }
        startScan();
        UUTimer.start(SCAN_TIMEOUT_TIMER, timeout, this, new UUTimer$TimerDelegate() {
            @Override
            public void onTimer(UUTimer timer, Object data) {
                stopScan();
            }
        });
    }

    @Override
    public boolean isScanning() {
        synchronized (this) {
            return scanActive;
        }
    }

    @Override
    public void startScan() {
        BluetoothAdapter bluetoothAdapter = adapter;
        if (bluetoothAdapter == null || isScanning()) {
            return;
        }
        try {
            leScanner = bluetoothAdapter.getBluetoothLeScanner();
            if (leScanner == null) {
                return;
            }
            ScanSettings settings = scanSettings != null ? scanSettings
                    : new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
            synchronized (this) {
                scanActive = true;
            }
            leScanner.startScan(null, settings, leCallback);
        } catch (Exception e) {
            // A missing permission or a stack that is off leaves the scanner stopped.
            synchronized (this) {
                scanActive = false;
            }
        }
    }

    @Override
    public void stopScan() {
        UUTimer.cancel(SCAN_TIMEOUT_TIMER);
        synchronized (this) {
            scanActive = false;
        }
        try {
            if (leScanner != null) {
                leScanner.stopScan(leCallback);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onScanResult(ScanResult scanResult, UUBluetoothScanner$Listener listener) {
        byte[] bytes = scanResult.getScanRecord() != null ? scanResult.getScanRecord().getBytes() : null;
        deliver(scanResult.getDevice(), scanResult.getRssi(), bytes, listener);
    }

    /**
     * Results of the legacy LeScanCallback API take the same path as LE scan results.
     */
    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        UUBluetoothScanner$Listener current = listener;
        AppPrefs.dispatch(new Runnable() {
            @Override
            public void run() {
                deliver(device, rssi, scanRecord, current);
            }
        });
    }

    public final void deliver(BluetoothDevice device, int rssi, byte[] scanRecord, UUBluetoothScanner$Listener listener) {
        if (device == null) {
            return;
        }
        synchronized (this) {
            if (ignoredAddresses != null && ignoredAddresses.containsKey(device.getAddress())) {
                return;
            }
        }
        PeripheralBase peripheral = scanSession != null
                ? scanSession.parseScanResult(device, rssi, scanRecord)
                : new PeripheralBase(device, rssi, scanRecord);
        if (peripheral != null && passesFilters(this, peripheral)) {
            deliverPeripheral(this, peripheral, listener);
        }
    }
}
