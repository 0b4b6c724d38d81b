package timeline;

/**
 * A scheduled action's time and the sequence number that orders actions due at the same time
 * (app.ui.ElementComparator's default kind).
 */
public final class TimestampedEntry {
    public final long timestamp;
    public final long sequence;

    public TimestampedEntry(long timestamp, long sequence) {
        this.timestamp = timestamp;
        this.sequence = sequence;
    }
}
