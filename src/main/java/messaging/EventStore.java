package messaging;

import android.content.SharedPreferences;

import java.util.ArrayDeque;

/**
 * A string queue kept in SharedPreferences as one value: every entry followed by
 * {@link #separator}. tasks.RefreshTask kind 12 writes the whole queue under its lock.
 */
public final class EventStore {
    public final ArrayDeque<String> queue = new ArrayDeque<>();
    public final SharedPreferences preferences;
    public final String key;
    public final String separator;

    public EventStore(SharedPreferences preferences, String key, String separator) {
        this.preferences = preferences;
        this.key = key;
        this.separator = separator;
    }
}
