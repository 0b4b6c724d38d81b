package com.oblevex.justinmobile.obscured;

/** Whether a BER element holds a value or other elements (bit 6 of its first tag byte). */
public enum TagType {
    Primitive(0),
    Constructed(1);

    public final int bit;

    TagType(int bit) {
        this.bit = bit;
    }

    public int getBit() {
        return bit;
    }
}
