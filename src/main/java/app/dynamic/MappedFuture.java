/*
 * Wraps a Future so that both get variants pass the delegate's result through a Groovy Closure,
 * while cancel, isCancelled and isDone forward unchanged. The closure runs on the calling thread
 * on every get, so repeated gets invoke it again.
 */
package app.dynamic;

import groovy.lang.Closure;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class MappedFuture implements Future {
    public final Future future;
    public final Closure mapper;

    public MappedFuture(final Future future, final Closure mapper) {
        this.future = future;
        this.mapper = mapper;
    }

    @Override
    public final Object get() throws InterruptedException, ExecutionException {
        // Exceptions from the wrapped future propagate before the mapper runs; an exception thrown
        // inside the closure is not wrapped in ExecutionException here.
        return mapper.call(future.get());
    }

    @Override
    public final Object get(final long timeout, final TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        return mapper.call(future.get(timeout, unit));
    }

    @Override
    public final boolean cancel(final boolean mayInterrupt) {
        return future.cancel(mayInterrupt);
    }

    @Override
    public final boolean isCancelled() {
        return future.isCancelled();
    }

    @Override
    public final boolean isDone() {
        return future.isDone();
    }
}
