package com.oblevex.justinmobile.obscured;

/** The lock's range byte of its manufacturer data: bits 0-1 the proximity the lock requires. */
public class RangeInfo {

    public enum Proximity {
        ANY,
        NEAR,
        FAR,
        OUT_OF_RANGE
    }

    public final byte value;

    public RangeInfo(byte value) {
        this.value = value;
    }

    public Proximity getProximity() {
        return Proximity.values()[value & 0x03];
    }

    public boolean isInRange() {
        return getProximity() != Proximity.OUT_OF_RANGE;
    }
}
