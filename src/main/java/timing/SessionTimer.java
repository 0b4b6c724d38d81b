package timing;

/**
 * Start time of an NFC card-emulation session; NFCService sets it when a session begins.
 */
public final class SessionTimer {
    /** Epoch milliseconds at the session start, 0 until set. */
    public long startTime;

    public SessionTimer() {
    }
}
