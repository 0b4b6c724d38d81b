package text;

/**
 * Joins two strings (VcardDatabase's where clauses).
 */
public final class LogUtil {
    private LogUtil() {
    }

    public static String join(String first, String second) {
        return first + second;
    }
}
