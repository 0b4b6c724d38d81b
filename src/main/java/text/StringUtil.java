package text;

import java.util.UUID;

/**
 * Small text helpers for request ids and fixed-width codes.
 */
public final class StringUtil {
    private StringUtil() {
    }

    /** A new random id, used to correlate an operation's logs and reports. */
    public static String generate() {
        return UUID.randomUUID().toString();
    }

    /** Pads s on the left with '0' to at least width characters; longer text is kept whole. */
    public static String padLeft(String s, int width) {
        return Strings.padLeft(s, width);
    }
}
