package topics;

/**
 * One pending topic change for the messaging service: the operation ("S" subscribe, "U"
 * unsubscribe) and the topic.
 */
public final class TopicRequest {
    public final String operation;
    public final String topic;

    public TopicRequest(String operation, String topic) {
        this.operation = operation;
        this.topic = topic;
    }
}
