package com.oblevex.justinmobile.obscured;

import java.util.List;

/**
 * One tag of a mobile key: its number, value and access flags. Fixed tags (B, C, D) are encoded
 * as they are and cannot be written; the others travel inside an E tag with their flags byte.
 */
public class KeyTag {

    /** Access flags of a general-purpose tag, as bits of its flags byte. */
    public enum TagFlag {
        READABLE(0x01),
        WRITABLE(0x02),
        READ_WITHOUT_SECURITY(0x04),
        WRITE_WITHOUT_SECURITY(0x08),
        REMOVE_IF_ABSENT(0x10),
        OVERWRITE_IF_PRESENT(0x20);

        public final byte mask;

        TagFlag(int mask) {
            this.mask = (byte) mask;
        }
    }

    public final TagNumber tagNumber;
    public byte[] value;
    public final List<TagFlag> flags;
    public final boolean fixed;

    public KeyTag(TagNumber tagNumber, byte[] value, List<TagFlag> flags, boolean fixed) {
        this.tagNumber = tagNumber;
        this.value = value;
        this.flags = flags;
        this.fixed = fixed;
    }

    public TagNumber getTagNumber() {
        return tagNumber;
    }

    public byte[] getValue() {
        return value;
    }

    public void setData(byte[] value) {
        this.value = value;
    }

    public String getHexValue() {
        return ByteUtils.bytesToHex(value);
    }

    public List<TagFlag> getFlags() {
        return flags;
    }

    public boolean isConstructed() {
        return fixed;
    }

    public boolean isReadOnly() {
        return fixed;
    }
}
