package notifications;

/**
 * Stands for a null item in a stream that cannot carry null itself; SharedUtils keeps the one
 * instance and it is recognised by identity.
 */
public final class NullSentinel {
    @Override
    public String toString() {
        return "Notification=>NULL";
    }
}
