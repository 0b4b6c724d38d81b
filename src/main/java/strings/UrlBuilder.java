package strings;

/**
 * StringBuilder shorthands the SDK uses to put URLs, SQL clauses and ids together.
 */
public final class UrlBuilder {
    private UrlBuilder() {
    }

    /** A new builder that starts with text. */
    public static StringBuilder start(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder builderOf(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder from(String text) {
        return new StringBuilder(text);
    }

    /** The three parts joined in order. */
    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    /** Appends both parts to builder and returns its text. */
    public static String concat(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    public static String finish(StringBuilder builder, String first, String second) {
        return concat(builder, first, second);
    }

    /** Base in builder, then path, then payload: the request URL. */
    public static String build(StringBuilder builder, String path, String payload) {
        return concat(builder, path, payload);
    }

    public static String buildUrl(StringBuilder builder, String path, String payload) {
        return concat(builder, path, payload);
    }

    /** Appends every part to builder in order and returns its text. */
    public static String concatAll(StringBuilder builder, String... parts) {
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
