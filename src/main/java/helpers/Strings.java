package helpers;

/**
 * String joining for ServerReporter's upload URL.
 */
public final class Strings {
    private Strings() {
    }

    /** Appends both parts to builder and returns its text. */
    public static String concat(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }
}
