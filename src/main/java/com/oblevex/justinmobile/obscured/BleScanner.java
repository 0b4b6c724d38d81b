package com.oblevex.justinmobile.obscured;

import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;

import com.oblevex.justinmobile.sdk.exceptions.JustinException;

import justin.session.LegacyBleScanner;

/**
 * Scans for locks for a given time ({@link LegacyBleScanner} over {@link AbstractBleScanner}): every
 * 500 ms {@link ScanCheckRunnable} looks at the locks found and hands the nearest one, or none
 * once the time is up, to the callback.
 */
public class BleScanner {

    public interface ScanCallback {
        void onSuccess(ScannedDevice device);

        void onError(JustinException exception);
    }

    public final AbstractBleScanner scanner;

    public BleScanner(Context context) throws JustinException {
        this.scanner = new LegacyBleScanner(context, (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE));
    }

    public void startScan(int timeoutMs, ScanCallback callback) {
        scanner.callback = callback;
        scanner.attempts = 0;
        scanner.attemptLimit = timeoutMs / 500f;
        scanner.handler = new Handler(scanner.context.getMainLooper());
        scanner.scanning.set(true);
        scanner.onScanStart();
        scanner.handler.postDelayed(scanner.checkRunnable, 500L);
    }

    public void stop() {
        scanner.stopScan();
    }

    /** Stops the radio scan while the app is in the background; the time keeps running. */
    public void pause() {
        if (scanner.scanning.get()) {
            scanner.onScanStop();
        }
    }

    public void resume() {
        if (scanner.scanning.get()) {
            scanner.onScanStart();
        }
    }
}
