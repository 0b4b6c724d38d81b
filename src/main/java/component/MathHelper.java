package component;

/**
 * Display names of the firmware components, by component mode code (1 to 4, in component index
 * order).
 */
public final class MathHelper {
    private static final String[] FULL_NAMES = {"Main Firmware", "Bootloader", "Radio Firmware", "Reader Firmware"};
    private static final String[] SHORT_NAMES = {"Main", "Boot", "Radio", "Reader"};

    private MathHelper() {
    }

    public static String getFullName(int mode) {
        return mode >= 1 && mode <= FULL_NAMES.length ? FULL_NAMES[mode - 1] : "";
    }

    public static String getShortName(int mode) {
        return mode >= 1 && mode <= SHORT_NAMES.length ? SHORT_NAMES[mode - 1] : "";
    }
}
