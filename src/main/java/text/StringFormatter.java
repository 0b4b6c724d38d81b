package text;

/**
 * Builds short messages of a text followed by a number, as used in argument-check errors.
 */
public final class StringFormatter {
    private StringFormatter() {
    }

    /**
     * Gives prefix followed by value, e.g. (52, "must be power of 2 between 2^1 and 2^30: ", 3)
     * gives "must be power of 2 between 2^1 and 2^30: 3". capacity only sizes the builder.
     */
    public static String format(int capacity, String prefix, int value) {
        StringBuilder builder = new StringBuilder(Math.max(capacity, 0));
        builder.append(prefix);
        builder.append(value);
        return builder.toString();
    }
}
