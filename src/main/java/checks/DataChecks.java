package checks;

/**
 * Checks on received frames. A null or empty frame is tolerated by the parsers (they leave their
 * defaults), so the check reports instead of throwing.
 */
public final class DataChecks {
    private DataChecks() {
    }

    /** True when data holds at least one byte to parse. */
    public static boolean check(byte[] data) {
        return data != null && data.length > 0;
    }
}
