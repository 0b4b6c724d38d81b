package support;

import types.ModeTypes;

/**
 * Names the broker session states (the connection mode codes 1 to 10) for reports.
 */
public final class MathHelper {
    private MathHelper() {
    }

    /** Every state code, in order. */
    public static int[] allStates() {
        int[] codes = new int[ModeTypes.values().length];
        for (int i = 0; i < codes.length; i++) {
            codes[i] = i + 1;
        }
        return codes;
    }

    /** The state's name, or "Unknown" for 0 and other codes outside the list. */
    public static String stateName(int state) {
        ModeTypes type = ModeTypes.fromMode(state);
        return type == null ? "Unknown" : type.name();
    }
}
