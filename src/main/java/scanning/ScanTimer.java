package scanning;

/**
 * Watchdog of a running scan: a named timer that stops the scan when it fires. The scanner keeps
 * it so a new scan can cancel the previous one's watchdog.
 */
public final class ScanTimer {
    public final String name;
    public final long timeoutMillis;

    public ScanTimer(String name, long timeoutMillis) {
        this.name = name;
        this.timeoutMillis = timeoutMillis;
    }
}
