package com.facebook.imagepipeline.producers;

/**
 * A request waiting in a throttling producer: its context (b, whose priority orders it) and the
 * time it was queued (c). app.ui.ElementComparator kind 8 orders the waiting requests.
 */
public final class d0_2 {
    public final ProducerContext b;
    public final long c;

    public d0_2(ProducerContext b, long c) {
        this.b = b;
        this.c = c;
    }
}
