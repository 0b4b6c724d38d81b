package text;

/** Starts a log line. */
public final class StringBuilderHelper {
    private StringBuilderHelper() {
    }

    public static StringBuilder create(String start) {
        return new StringBuilder(start);
    }

    /** A banner line: its two halves. */
    public static StringBuilder createBanner(String start, String end) {
        return new StringBuilder(start).append(end);
    }
}
