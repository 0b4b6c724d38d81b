/*
 * Wraps an Enumeration as an ordered Spliterator of unknown size so that it can back a Stream.
 * Both traversal methods pull elements directly from the shared enumeration, so elements taken
 * from it elsewhere are never seen here.
 */
package app.dynamic;

import java.util.Enumeration;
import java.util.Spliterator;
import java.util.Spliterators;
import java.util.function.Consumer;

public final class EnumerationSpliterator extends Spliterators.AbstractSpliterator {

    public final Enumeration enumeration;

    public EnumerationSpliterator(final Enumeration enumeration) {
        // Long.MAX_VALUE is the usual estimate for an unknown size; without a SIZED flag the
        // inherited trySplit hands off batches copied into arrays.
        super(Long.MAX_VALUE, Spliterator.ORDERED);
        this.enumeration = enumeration;
    }

    @Override
    public final void forEachRemaining(final Consumer consumer) {
        // Drains every remaining element in one loop instead of going through repeated tryAdvance
        // calls.
        while (enumeration.hasMoreElements())
            consumer.accept(enumeration.nextElement());
    }

    @Override
    public final boolean tryAdvance(final Consumer consumer) {
        if (enumeration.hasMoreElements()) {
            consumer.accept(enumeration.nextElement());
            return true;
        }

        return false;
    }
}
