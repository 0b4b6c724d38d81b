package text;

/**
 * Appends query parameters one after another (ArcBlue's UUID request URL).
 */
public final class StringAppender {
    private StringAppender() {
    }

    /** Appends the three parts in order and returns the same builder. */
    public static StringBuilder appendAll(StringBuilder builder, String first, String second, String third) {
        return builder.append(first).append(second).append(third);
    }
}
