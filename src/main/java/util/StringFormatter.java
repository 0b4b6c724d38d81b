package util;

/** Appends a value, a second label with its value, and the label of the next value. */
public final class StringFormatter {
    private StringFormatter() {
    }

    public static StringBuilder appendOrDefault(StringBuilder builder, String value, String label, String labelValue, String nextLabel) {
        return builder.append(value).append(label).append(labelValue).append(nextLabel);
    }
}
