package com.evrivo.developmentkit;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads the integer fields of the lock's authentication reply. Times are seconds since the epoch;
 * the fields without an order argument are big-endian, like the rest of the reply.
 */
public final class Endian {
    private Endian() {
    }

    public static int readUInt16(int order, byte[] data, int offset) {
        return (int) CommandBuilder.readUnsigned(order, data, offset, 2);
    }

    public static long readUInt32(int order, byte[] data, int offset) {
        return CommandBuilder.readUnsigned(order, data, offset, 4);
    }

    /** Big-endian unsigned 32-bit value. */
    public static long readUnsignedInt(byte[] data, int offset) {
        return CommandBuilder.readUnsigned(CommandBuilder.BIG_ENDIAN, data, offset, 4);
    }

    /** Big-endian unsigned 48-bit value. */
    public static long readUInt48(byte[] data, int offset) {
        return CommandBuilder.readUnsigned(CommandBuilder.BIG_ENDIAN, data, offset, 6);
    }

    /** A lock time in seconds as UTC text, e.g. 2024-05-01 12:30:00 UTC, for the logs. */
    public static String formatTime(long seconds) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss 'UTC'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(seconds * 1000L));
    }
}
