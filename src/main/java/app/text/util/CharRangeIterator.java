/*
 * Walks the characters of a CharRange one at a time, precomputing the next value so hasNext is a
 * plain flag read. A plain range yields start through end. A negated range yields every char
 * outside it, from 0 up to Character.MAX_VALUE, skipping the range.
 */
package app.text.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/*
 * Iterates over a range of characters.
 */
public final class CharRangeIterator implements Iterator {
    public final CharRange range;

    public boolean hasMore;

    public char next;

    /**
     * Create instance
     * @param range Range to use
     */
    public CharRangeIterator(final CharRange range) {
        this.range = range;
        hasMore = true;

        // For a negated range the first value is 0, unless the range itself starts at 0, in which
        // case iteration begins just past end.
        if (range.negated) {
            if (range.start == 0) {
                if (range.end == Character.MAX_VALUE) {
                    // Range is full, will be empty, so hasMore must be false
                    hasMore = false;
                } else {
                    next = (char) (range.end + 1);
                }
            } else {
                next = 0;
            }
        } else {
            next = range.start;
        }
    }

    /**
     * Prepare next object to return
     */
    private void prepareNext() {
        if (range.negated) {
            // Stop at MAX_VALUE before incrementing, since ++next would wrap to 0.
            if (next == Character.MAX_VALUE) {
                hasMore = false;
            } else {
                ++next;
                // Stepping onto the excluded range jumps past it; e.g. ^1-3 yields 0, then 4, 5
                // and so on.
                if (next == range.start) {
                    if (range.end == Character.MAX_VALUE) {
                        hasMore = false;
                    } else {
                        next = (char) (range.end + 1);
                    }
                }
            }
        } else if (next < range.end) {
            ++next;
        } else {
            hasMore = false;
        }
    }

    @SuppressWarnings("boxing")
    @Override
    public Object next() {
        if (hasMore == false) {
            throw new NoSuchElementException();
        }
        // The value is captured before prepareNext advances the state, and it is returned boxed as
        // a Character.
        final char ret = next;
        prepareNext();
        return ret;
    }

    @Override
    public boolean hasNext() {
        return hasMore;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
