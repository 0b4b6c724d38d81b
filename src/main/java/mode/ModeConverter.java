package mode;

/**
 * Helpers for the enums kept as int codes (code = ordinal + 1): ordinal lookup, the list of
 * codes, and the firmware component a component mode stands for.
 */
public final class ModeConverter {
    private ModeConverter() {
    }

    /** The ordinal of an int-coded enum value; the switch tables are indexed by it. */
    public static int ordinal(int code) {
        return code - 1;
    }

    /** The codes 1 to count. */
    public static int[] getModes(int count) {
        int[] codes = new int[count];
        for (int i = 0; i < count; i++) {
            codes[i] = i + 1;
        }
        return codes;
    }

    /** Component modes are listed in component order, so mode 1 is component 0. */
    public static int toComponentIndex(int mode) {
        return mode - 1;
    }
}
