package text;

/**
 * Starts a log message that callers extend with append.
 */
public final class TextBuilder {
    private TextBuilder() {
    }

    public static StringBuilder start(String first) {
        return new StringBuilder(first == null ? "" : first);
    }
}
