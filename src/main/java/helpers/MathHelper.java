package helpers;

/**
 * Boxing of the desired connection mode between its stored form (an optional Integer in settings
 * and JSON) and the request's int; no stored value means mode 1, the default mode.
 */
public final class MathHelper {
    public static final int DEFAULT_CONNECTION_MODE = 1;

    private MathHelper() {
    }

    public static int toInt(Integer mode) {
        return mode == null ? DEFAULT_CONNECTION_MODE : mode;
    }

    public static Integer toInteger(int mode) {
        return mode;
    }
}
