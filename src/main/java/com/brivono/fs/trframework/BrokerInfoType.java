package com.brivono.fs.trframework;

/**
 * Info blocks that can be read from a broker, each stored in its own memory region.
 */
public enum BrokerInfoType {
    AdvancedBeaconInfo(TRMemoryRegion.AdvancedBeaconInfo);

    public final TRMemoryRegion region;

    BrokerInfoType(TRMemoryRegion region) {
        this.region = region;
    }
}
