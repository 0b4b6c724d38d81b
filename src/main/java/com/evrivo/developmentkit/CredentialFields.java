package com.evrivo.developmentkit;

/**
 * Field helpers for credential blocks and broker settings. The order argument follows
 * {@link CommandBuilder}: 0 little-endian, 1 big-endian. Credential blocks are big-endian, so the
 * 3-byte quarter-hour counts, which take no order argument, are read big-endian as well.
 */
public final class CredentialFields {
    private CredentialFields() {
    }

    /** A uint32 protobuf field (held in a Java int) as its unsigned value. */
    public static long unsignedInt(int value) {
        return Integer.toUnsignedLong(value);
    }

    /** Unsigned 16-bit value. */
    public static int readUInt16(int order, byte[] data, int offset) {
        return (int) CommandBuilder.readUnsigned(order, data, offset, 2);
    }

    /** Unsigned 32-bit value. */
    public static long readUInt32(int order, byte[] data, int offset) {
        return CommandBuilder.readUnsigned(order, data, offset, 4);
    }

    /** Unsigned 24-bit big-endian value (a count of quarter hours). */
    public static int readQuarterHours(byte[] data, int offset) {
        return (int) CommandBuilder.readUnsigned(CommandBuilder.BIG_ENDIAN, data, offset, 3);
    }

    /** True when any bit of mask is set in value. */
    public static boolean hasAnyBit(int value, int mask) {
        return (value & mask) != 0;
    }

    /** Writes the low byte of value. */
    public static void putUInt8(byte[] data, int offset, int value) {
        data[offset] = (byte) value;
    }

    /** Writes a 16-bit value in the given order. */
    public static void putUInt16(int order, byte[] data, int offset, int value) {
        CommandBuilder.writeUnsigned(order, data, offset, 2, value);
    }
}
