/*
 * Memory-read callback that decodes one extended broker configuration region into a shared
 * TRBrokerConfig and always passes the read status to its callback. Kind 0 fills the iBeacon
 * proximity UUID and reference power; any other kind fills the burst, normal and low-power mode
 * rates and transmit powers.
 */
package com.brivono.fs.trframework;

import app.utils.SharedUtils;

import com.evrivo.developmentkit.CommandBuilder;

public final class ExtendedConfigReader implements MemoryReadCallback {
    public final SafeIntAction callback;
    public final TRBrokerConfig config;
    public final int kind;
    public final TRMemoryRegion spec;

    public ExtendedConfigReader(TRMemoryRegion spec, TRBrokerConfig config, SafeIntAction callback, int kind) {
        this.kind = kind;
        this.spec = spec;
        this.config = config;
        this.callback = callback;
    }

    @Override
    public final void onData(int i, byte[] data) {
        int readerKind = this.kind;
        if (readerKind != 0) {
            TRMemoryRegion region = this.spec;
            TRBrokerConfig brokerConfig = this.config;
            SafeIntAction action = this.callback;
            // Decoding happens only for status 0 with data whose length equals the region length.
            if (i == 0 && data != null) {
                long expectedLength = region.length;
                int length = data.length;
                if (length == expectedLength) {
                    // Four 16-bit values sit at offsets 0, 2, 4 and 6 and three unsigned bytes at
                    // 8 to 10, so the region must be at least 11 bytes long.
                    brokerConfig.burstModeDuration = CommandBuilder.readUint16(0, data, 0);
                    brokerConfig.burstModeRate = CommandBuilder.readUint16(0, data, 2);
                    brokerConfig.normalModeRate = CommandBuilder.readUint16(0, data, 4);
                    brokerConfig.lowPowerModeRate = CommandBuilder.readUint16(0, data, 6);
                    brokerConfig.burstModeTxPower = data[8] & 255;
                    brokerConfig.normalModeTxPower = data[9] & 255;
                    brokerConfig.lowPowerModeTxPower = data[10] & 255;
                }
            }
            action.invoke(i);
        } else {
            TRMemoryRegion region = this.spec;
            TRBrokerConfig brokerConfig = this.config;
            SafeIntAction action = this.callback;
            if (i == 0 && data != null) {
                long expectedLength = region.length;
                int length = data.length;
                if (length == expectedLength) {
                    brokerConfig.iBeaconProximityUuid = SharedUtils.copyOfRange(data, 0, 16);
                    // The reference power is kept signed, unlike the masked fields: a byte of -59
                    // stays -59.
                    brokerConfig.iBeaconTxPowerRef = data[16];
                }
            }
            action.invoke(i);
        }
    }
}
