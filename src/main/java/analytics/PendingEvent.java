package analytics;

import org.json.JSONObject;

/**
 * An event held back by {@link EventBatcher} until it has been quiet for a second; timestamp is
 * when it was last raised, in milliseconds.
 */
public final class PendingEvent {
    public final long timestamp;
    public final String eventName;
    public final JSONObject properties;

    public PendingEvent(String eventName, JSONObject properties, long timestamp) {
        this.eventName = eventName;
        this.properties = properties;
        this.timestamp = timestamp;
    }
}
