package math;

import java.util.Locale;

/**
 * Command codes of the broker protocol. A command is kept as its wire code (e.g. 0x13 for
 * ReadVersion), so the conversions only bound it to one byte.
 */
public final class MathHelper {
    private MathHelper() {
    }

    /** The byte that goes on the wire for a command code. */
    public static int toWireValue(int command) {
        return command & 0xFF;
    }

    /** A code as it appears in logs, e.g. "0x13". */
    public static String describe(int command) {
        return String.format(Locale.US, "0x%02X", command & 0xFF);
    }

    /** The one-byte form of a small protocol value such as the authentication mode. */
    public static int toByte(int value) {
        return value & 0xFF;
    }
}
