/*
 * Memory-read callback that decodes one region of a broker's configuration into a shared
 * TRBrokerConfig and always hands the read status on. The kind chosen at construction picks the
 * fields: 0 the iBeacon MAC, 1 the Bluetooth MAC, 2 the radio and iBeacon settings, and any other
 * value the upi. The region, config and callback are fixed per instance, so one reader serves one
 * read.
 */
package com.brivono.fs.trframework;

import app.utils.SharedUtils;

import com.evrivo.developmentkit.CommandBuilder;

public final class BrokerConfigReader implements MemoryReadCallback {
    public final SafeIntAction callback;
    public final TRBrokerConfig config;
    public final int kind;
    public final TRMemoryRegion spec;

    public BrokerConfigReader(TRMemoryRegion spec, TRBrokerConfig config, SafeIntAction callback, int kind) {
        this.kind = kind;
        this.spec = spec;
        this.config = config;
        this.callback = callback;
    }

    @Override
    public final void onData(int i, byte[] data) {
        int readerKind = this.kind;
        if (readerKind != 0) {
            switch (readerKind) {
                case 1: {
                    TRMemoryRegion region = this.spec;
                    TRBrokerConfig brokerConfig = this.config;
                    SafeIntAction action = this.callback;
                    // Fields change only when status i is 0, data is present and its length equals
                    // the region length; otherwise the config keeps its old values.
                    if (i == 0 && data != null) {
                        long expectedLength = region.length;
                        int length = data.length;
                        if (length == expectedLength) {
                            brokerConfig.bluetoothMacAddress = SharedUtils.copyOf(data);
                        }
                    }
                    // The callback runs on every outcome, including a failed or short read, so the
                    // caller always learns the status.
                    action.invoke(i);
                    return;
                }
                case 2: {
                    TRMemoryRegion region = this.spec;
                    TRBrokerConfig brokerConfig = this.config;
                    SafeIntAction action = this.callback;
                    if (i == 0 && data != null) {
                        long expectedLength = region.length;
                        int length = data.length;
                        if (length == expectedLength) {
                            // Masking with 255 reads each byte as unsigned: a byte of -56 gives
                            // 200.
                            brokerConfig.txPower = data[0] & 255;
                            brokerConfig.advertisingRate = data[1] & 255;
                            brokerConfig.configBits = data[2] & 255;
                            // Major and minor are 16-bit values at offsets 3 and 5, so the region
                            // length must be at least 7 bytes for these reads to stay in bounds.
                            brokerConfig.iBeaconMajor = CommandBuilder.readUint16(0, data, 3);
                            brokerConfig.iBeaconMinor = CommandBuilder.readUint16(0, data, 5);
                        }
                    }
                    action.invoke(i);
                    return;
                }
                default: {
                    TRMemoryRegion region = this.spec;
                    TRBrokerConfig brokerConfig = this.config;
                    SafeIntAction action = this.callback;
                    if (i == 0 && data != null) {
                        long expectedLength = region.length;
                        int length = data.length;
                        if (length == expectedLength) {
                            // The upi is read as a 32-bit value from offset 0, which needs a
                            // region of at least 4 bytes.
                            brokerConfig.upi = CommandBuilder.readUint32(0, data, 0);
                        }
                    }
                    action.invoke(i);
                    return;
                }
            }
        } else {
            TRMemoryRegion region = this.spec;
            TRBrokerConfig brokerConfig = this.config;
            SafeIntAction action = this.callback;
            if (i == 0 && data != null) {
                long expectedLength = region.length;
                int length = data.length;
                if (length == expectedLength) {
                    brokerConfig.iBeaconMacAddress = SharedUtils.copyOf(data);
                }
            }
            action.invoke(i);
        }
    }
}
