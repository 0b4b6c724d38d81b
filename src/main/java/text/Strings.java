package text;

/**
 * Fixed-width formatting of hex codes, e.g. product code 0x1A written as "001A".
 */
public final class Strings {
    private Strings() {
    }

    /** Pads s on the left with '0' to at least width characters; null is treated as "". */
    public static String padLeft(String s, int width) {
        String text = s == null ? "" : s;
        StringBuilder sb = new StringBuilder(Math.max(width, text.length()));
        for (int i = text.length(); i < width; i++) {
            sb.append('0');
        }
        return sb.append(text).toString();
    }
}
