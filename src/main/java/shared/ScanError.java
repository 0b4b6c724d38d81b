package shared;

/**
 * Error handed to scan listeners when a scan ends abnormally.
 */
public final class ScanError {
    /** Code for a scan that ran out of time without the awaited result. */
    public static final int TIMEOUT = 1;

    public final int code;
    public final String message;

    public ScanError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static ScanError timeout() {
        return new ScanError(TIMEOUT, "Scan timed out");
    }

    @Override
    public String toString() {
        return "ScanError(" + code + "): " + message;
    }
}
