/*
 * Receives scan results that the platform delivers as broadcasts and hands each one to the scanner
 * that getScanner returns. When no scanner is available, the platform scan behind the broadcasts
 * is stopped so deliveries stop arriving for no one.
 */
package com.brivono.fs.trframework;

import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class ScanResultReceiver extends BroadcastReceiver {
    /**
     * Subclasses supply the scanner; returning null makes the receiver stop the platform scan.
     */
    public abstract BaseBluetoothScanner getScanner(Context context);

    public final void stopScanning(Context context) {
        try {
            BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService("bluetooth");
            if (bluetoothManager != null) {
                BluetoothAdapter adapter = bluetoothManager.getAdapter();
                if (adapter != null) {
                    BluetoothLeScanner bluetoothLeScanner = adapter.getBluetoothLeScanner();
                    if (bluetoothLeScanner != null) {
                        int logLevel = UULogConfig.logLevel;
                        Intent intent = new Intent(context, getClass());
                        intent.putExtra("UUCoreBluetoothPassiveScan", 95097611);
                        // The PendingIntent is rebuilt with the same receiver class and request
                        // code, because stopScan stops the scan registered under a matching
                        // PendingIntent. A missing manager, adapter or scanner skips the stop.
                        bluetoothLeScanner.stopScan(PendingIntent.getBroadcast(context, 95097611, intent, 536870912));
                    }
                }
            }
        } catch (Exception e) {
            int logLevel = UULogConfig.logLevel;
            synchronized (UULogConfig.class) {
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Exceptions while handling are caught, so onReceive returns normally.
        try {
            toString();
            int logLevel = UULogConfig.logLevel;
            // Only intents carrying a callback type are scan deliveries; any other broadcast is
            // ignored.
            if (intent.getIntExtra("android.bluetooth.le.extra.CALLBACK_TYPE", -1) != -1) {
                ArrayList parcelableArrayListExtra = intent.getParcelableArrayListExtra("android.bluetooth.le.extra.LIST_SCAN_RESULT");
                BaseBluetoothScanner scanner = getScanner(context);
                if (scanner != null) {
                    if (parcelableArrayListExtra != null) {
                        Iterator it = parcelableArrayListExtra.iterator();
                        while (it.hasNext()) {
                            ScanResult scanResult = (ScanResult) it.next();
                            // Each result goes to the scanner together with the scanner's own
                            // listener.
                            scanner.onScanResult(scanResult, scanner.listener);
                        }
                    }
                } else {
                    stopScanning(context);
                }
            }
        } catch (Exception e) {
            int logLevel = UULogConfig.logLevel;
            synchronized (UULogConfig.class) {
            }
        }
    }
}
