package com.evrivo.developmentkit;

/**
 * Field helpers for credential blocks and broker settings. The order argument follows
 * {@link CommandBuilder}: 0 little-endian, 1 big-endian. Credential blocks are big-endian, so the
 * 3-byte quarter-hour counts, which take no order argument, are read big-endian as well.
 */
public final class d1_2 {
    private d1_2() {
    }

    /** A uint32 protobuf field (held in a Java int) as its unsigned value. */
    public static long f(int value) {
        return Integer.toUnsignedLong(value);
    }

    /** Unsigned 16-bit value. */
    public static int N(int order, byte[] data, int offset) {
        return (int) CommandBuilder.readUnsigned(order, data, offset, 2);
    }

    /** Unsigned 32-bit value. */
    public static long j0(int order, byte[] data, int offset) {
        return CommandBuilder.readUnsigned(order, data, offset, 4);
    }

    /** Unsigned 24-bit big-endian value (a count of quarter hours). */
    public static int d(byte[] data, int offset) {
        return (int) CommandBuilder.readUnsigned(CommandBuilder.BIG_ENDIAN, data, offset, 3);
    }

    /** True when any bit of mask is set in value. */
    public static boolean t(int value, int mask) {
        return (value & mask) != 0;
    }

    /** Writes the low byte of value. */
    public static void G(byte[] data, int offset, int value) {
        data[offset] = (byte) value;
    }

    /** Writes a 16-bit value in the given order. */
    public static void p(int order, byte[] data, int offset, int value) {
        CommandBuilder.writeUnsigned(order, data, offset, 2, value);
    }
}
