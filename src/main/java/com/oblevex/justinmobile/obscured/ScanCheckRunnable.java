/*
 * Polls the scanner's collected devices every 500 ms on the scanner's handler, and decides when
 * the scan ends and which device to report. A round ends the scan as soon as any device has a path
 * loss of 50 or less. Otherwise it counts the round, accepts devices over the threshold after
 * overThresholdAttempts rounds, and gives up after attemptLimit rounds. Each finish path calls
 * stopScan, which clears the device list.
 */
package com.oblevex.justinmobile.obscured;

import java.util.Locale;

import lambda.RssiComparator;

public final class ScanCheckRunnable implements Runnable {
    public final AbstractBleScanner scanner;

    public ScanCheckRunnable(AbstractBleScanner scanner) {
        this.scanner = scanner;
    }

    /**
     * With a callback set, reports null when no devices were collected, or otherwise the first
     * entry after sorting with RssiComparator; without a callback it only stops.
     */
    public final void onScanFinished() {
        this.scanner.logger.d("Finished Scanning and calling success");
        AbstractBleScanner owner = this.scanner;
        if (owner.callback != null) {
            if (owner.devices == null || owner.devices.getCount() <= 0) {
                this.scanner.stopScan();
                this.scanner.callback.onSuccess((ScannedDevice) null);
            } else {
                this.scanner.devices.sort(new RssiComparator(this, 14));
                // The entry is taken before stopScan because stopScan empties devices.
                ScannedDevice entry = this.scanner.devices.getEntry(0);
                this.scanner.stopScan();
                this.scanner.callback.onSuccess(entry);
            }
        } else {
            this.scanner.stopScan();
        }
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Once a scan is stopped, this round returns without reposting, which ends the polling
        // loop.
        if (!this.scanner.scanning.get()) {
            return;
        }
        this.scanner.logger.d("CALLED RUNNABLE: " + this.scanner.attempts);
        int found = 0;
        // Every device is logged even after one under the threshold is found; found only records
        // that one was seen.
        for (int index = 0; index < this.scanner.devices.getCount(); index++) {
            int pathLoss = this.scanner.devices.getCodeAt(index);
            // A single device at or below path loss 50 ends the scan at once. This is the same
            // threshold AbstractBleScanner applies to near devices.
            if (pathLoss <= 50.0f) {
                Logger logger = this.scanner.logger;
                Locale locale = Locale.US;
                Object[] args = new Object[2];
                args[0] = Integer.valueOf(pathLoss);
                args[1] = this.scanner.devices.getEntry(index).getAddress();
                logger.d(String.format(locale, "FOUND UNDER THRESHOLD: %d Address: %s", args));
                found = 1;
            } else {
                Logger logger = this.scanner.logger;
                Locale locale = Locale.US;
                Object[] args = new Object[2];
                args[0] = Integer.valueOf(pathLoss);
                args[1] = this.scanner.devices.getEntry(index).getAddress();
                logger.d(String.format(locale, "FOUND OVER THRESHOLD: %d Address: %s", args));
            }
        }
        if (found != 0) {
            onScanFinished();
        } else if (++this.scanner.attempts >= this.scanner.overThresholdAttempts && this.scanner.devices.getCount() > 0) {
            this.scanner.logger.d(String.format(Locale.US, "FOUND peripherals OVER pathloss and connecting to the highest after %dms", 5000));
            onScanFinished();
        } else {
            // Reached when devices is empty or fewer than overThresholdAttempts rounds have
            // passed; if attemptLimit is lower, devices collected so far are cleared here and the
            // callback gets null.
            if (this.scanner.attempts >= this.scanner.attemptLimit) {
                this.scanner.logger.d("NO peripherals FOUND BELOW pathloss");
                this.scanner.devices.clear();
                onScanFinished();
                return;
            }
            // Reposts the scanner's shared runnable, so a single loop runs per scanner.
            this.scanner.handler.postDelayed(this.scanner.checkRunnable, 500L);
        }
    }
}
