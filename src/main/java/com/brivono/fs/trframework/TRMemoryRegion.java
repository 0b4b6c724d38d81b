package com.brivono.fs.trframework;

/**
 * Device memory regions as an address and a byte length. Two addresses are above the 32-bit signed
 * range, so address is a long.
 */
public enum TRMemoryRegion {
    IBeaconProperties(4294901854L, 17),
    LockCalibration(4294901818L, 7),
    Upi(204, 4),
    TestStamp(156, 9),
    BluetoothMac(4864, 6),
    IBeaconMac(4870, 6),
    ModuleInfo(16, 22),
    ModuleInfoWithoutModuleCode(20, 18),
    AdvancedBeaconInfo(4912, 11);
    
    public long address;
    public int length;
    /** The address under the name the config writer uses. */
    public final long id;
    /** The byte length under the name the config writer uses. */
    public final int size;

    private TRMemoryRegion(long j, int i) {
        this.address = j;
        this.length = i;
        this.id = j;
        this.size = i;
    }
}
