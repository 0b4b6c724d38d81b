package modes;

/**
 * Maps the advertised access modes (int codes 1 to 4: open, presence, restricted, secured) to
 * and from the two status-flag bits that carry them.
 */
public final class ModeConverter {
    private ModeConverter() {
    }

    /** The access mode codes 1 to count. */
    public static int[] allModes(int count) {
        int[] codes = new int[count];
        for (int i = 0; i < count; i++) {
            codes[i] = i + 1;
        }
        return codes;
    }

    /** The flag bits of a mode: its ordinal, so open is 0 and secured is 3. */
    public static int toBits(int mode) {
        return mode - 1;
    }
}
