package com.oblevex.justinmobile.obscured;

import java.util.Arrays;

/**
 * The number of a key tag, as the bytes of its private-class BER tag number. A mobile key holds
 * B (key number), C (identification and access data, "IDD"), D (AES key) and general-purpose tags
 * wrapped in E; F, G and H are reserved for the SDK (H: the opening mode).
 */
public class TagNumber implements Comparable<TagNumber> {

    public static final byte[] TAG_B = {0x0B};
    public static final byte[] TAG_C = {0x0C};
    public static final byte[] TAG_D = {0x0D};
    public static final byte[] TAG_E = {0x0E};
    public static final byte[] TAG_F = {0x0F};
    public static final byte[] TAG_G = {0x10};
    public static final byte[] TAG_H = {0x11};
    public static final byte[] KEY_NUMBER = TAG_B;
    /** Operation result byte followed by the BER-encoded audit (lock id, audit record). */
    public static final byte[] AUDIT_AND_OP_RESULT = {0x12};
    /** The 29-byte audit of older locks: 13 bytes of audit, 16 bytes of lock id. */
    public static final byte[] LEGACY_AUDIT = {0x13};

    public final byte[] bytes;

    public TagNumber(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TagNumber && Arrays.equals(bytes, ((TagNumber) o).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }

    @Override
    public int compareTo(TagNumber other) {
        return Long.compare(ByteUtils.bytesToLongBigEndian(bytes), ByteUtils.bytesToLongBigEndian(other.bytes));
    }
}
