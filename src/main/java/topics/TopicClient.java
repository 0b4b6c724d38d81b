package topics;

import com.google.android.gms.tasks.Task;

/**
 * The messaging service's topic subscriber as app.support.TextCursor uses it: a request is queued,
 * the returned task completes when it has been sent, and flush sends what is queued.
 */
public interface TopicClient {
    Task enqueue(TopicRequest request);

    void flush();
}
