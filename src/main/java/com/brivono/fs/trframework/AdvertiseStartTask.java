/*
 * Starts a connectable, scannable legacy BLE advertising set when the delegate fires, without
 * looking at the boolean it receives. The main packet carries only the service UUID, the scan
 * response carries the device name, and transmit power is high. Advertising uses the advertiser
 * held by the target state, and set events go to that state's listener.
 */
package com.brivono.fs.trframework;

import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertisingSetParameters;
import android.os.ParcelUuid;

import java.util.Objects;
import java.util.UUID;

public final class AdvertiseStartTask implements DKBoolDelegate {
    public final BleServerState target;
    public final UUID serviceUuid;
    public final int interval;

    public AdvertiseStartTask(BleServerState target, long delay, UUID serviceUuid, String reason) {
        this.target = target;
        this.serviceUuid = serviceUuid;
        // The interval is in the platform's advertising units of 0.625 ms, so 160 gives an
        // advertisement every 100 ms.
        this.interval = 160;
    }

    @Override
    public final void onComplete(boolean success) {
        BleServerState target = this.target;
        UUID serviceUuid = this.serviceUuid;
        int interval = this.interval;

        Objects.requireNonNull(target);

        try {
            // Build advertise data with the service UUID
            AdvertiseData advertiseData =
                    new AdvertiseData.Builder()
                            .addServiceUuid(new ParcelUuid(serviceUuid))
                            .setIncludeDeviceName(false)
                            .build();

            // The device name goes in the scan response, not the main packet, which leaves the
            // 31-byte legacy payload for the service UUID.
            AdvertiseData scanResponse =
                    new AdvertiseData.Builder()
                            .setIncludeDeviceName(true)
                            .build();

            AdvertisingSetParameters params =
                    new AdvertisingSetParameters.Builder()
                            .setLegacyMode(true)
                            .setConnectable(true)
                            .setScannable(true)
                            .setTxPowerLevel(AdvertisingSetParameters.TX_POWER_HIGH)
                            .setInterval(interval)
                            .build();

            // The two nulls are the periodic advertising parameters and data, so no periodic
            // advertising is set up.
            target.advertiser.startAdvertisingSet(params,
                    advertiseData,
                    scanResponse,
                    null,
                    null,
                    target.listener);
        } catch (Exception ignored) {}
    }
}
