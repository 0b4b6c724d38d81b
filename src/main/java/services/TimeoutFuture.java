package services;

import com.google.common.util.concurrent.AbstractFuture;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Delayed;

/**
 * A future that mirrors {@link #delegate} unless its timer fires first; tasks.RefreshTask kind 10
 * is the timer's action. setFuture and setException are opened up here because that action lives
 * in another package.
 */
public final class TimeoutFuture<V> extends AbstractFuture<V> {
    /** Cleared by the timer action, so a late second firing does nothing. */
    public ListenableFuture<V> delegate;
    /** The scheduled timer; its delay tells how late it fired. */
    public Delayed timer;

    public TimeoutFuture(ListenableFuture<V> delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean setFuture(ListenableFuture<? extends V> future) {
        return super.setFuture(future);
    }

    @Override
    public boolean setException(Throwable throwable) {
        return super.setException(throwable);
    }
}
