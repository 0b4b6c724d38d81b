package enums;

/**
 * Stand-in for values() of the enums that are kept as plain ints: such an enum's codes run from 1
 * to its size, and code - 1 is the ordinal.
 */
public final class IntEnums {
    private IntEnums() {
    }

    /** The codes 1 to count, in order. */
    public static int[] values(int count) {
        int[] codes = new int[count];
        for (int i = 0; i < count; i++) {
            codes[i] = i + 1;
        }
        return codes;
    }
}
