package strings;

/** Appends a value, the text that closes it and the label of the next one. */
public final class StringAppender {
    private StringAppender() {
    }

    public static StringBuilder appendValue(StringBuilder builder, String value, String close, String nextLabel) {
        return builder.append(value).append(close).append(nextLabel);
    }
}
