package chartable;

import numeric.NumericHelper;

/**
 * Character-table indexes for the names CloudRequestSender and ServerReporter build from
 * Util.buildCharTable(): the same letter index as numeric.NumericHelper.
 */
public final class CharIndex {
    private CharIndex() {
    }

    public static int primary(int value, int step, int mode) {
        return NumericHelper.computeIndex(value, step, mode);
    }

    public static int secondary(int value, int step, int mode) {
        return NumericHelper.computeIndex(value, step, mode);
    }

    public static int shift(int value, int step, int mode) {
        return NumericHelper.computeIndex(value, step, mode);
    }

    public static int unshift(int value, int step, int mode) {
        return NumericHelper.computeIndex(value, step, mode);
    }
}
