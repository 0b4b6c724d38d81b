package com.facebook.imagepipeline.producers;

/**
 * A request waiting in a throttling producer: its context, whose priority orders it, and the
 * time it was queued. app.ui.ElementComparator kind 8 orders the waiting requests.
 */
public final class ThrottledRequest {
    public final ProducerContext context;
    public final long enqueueTime;

    public ThrottledRequest(ProducerContext context, long enqueueTime) {
        this.context = context;
        this.enqueueTime = enqueueTime;
    }
}
