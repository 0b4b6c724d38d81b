package app.text.util;

import java.io.Serializable;
import java.util.Iterator;

/**
 * CharRange represents a character range for a character set.
 * It is mainly a struct-style holder for a pair of chars, together
 * with a flag specifying whether the CharRange is negated.
 * <p>
 * Once created, CharRanges are immutable.
 * CharRange objects may be used as keys in Hasthable objects.
 */
public final class CharRange implements Iterable, Serializable {
    /**
     * Required for serialization support.
     * @see java.io.Serializable
     */
    private static final long serialVersionUID= 8270183163158333422L;

    /**
     * The first character, inclusive, in the range.
     */
    public final char start;
    /**
     * The last character, inclusive, in the range.
     */
    public final char end;
    /**
     * True if the range is everything except the characters specified.
     */
    public final boolean negated;
    
    /**
     * Cached toString.
     */
    public transient String cachedString;

    /**
     * Constructs a <code>CharRange</code> over a set range optionally negating the meaning of the set.
     * @param start first character in the range
     * @param end last character in the range
     * @param negated <code>true</code> to express everything except the range
     */
    public CharRange(final char start, final char end, final boolean negated) {
        super();
        // Reversed bounds are swapped so that start <= end always holds. For example,
        // CharRange('z', 'a', false) equals CharRange('a', 'z', false).
        if (start <= end) {
            this.start= start;
            this.end= end;
        } else {
            this.start= end;
            this.end= start;
        }
        this.negated= negated;
    }

    /**
     * Is this CharRange equal to another.<br/>
     * Two ranges are equal if they contain the same range of charactes and are both negated or not.
     * @param obj the object to compare to
     * @return <code>true</code> if equal.
     */
    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof CharRange)) {
            return false;
        }
        final CharRange other= (CharRange) obj;
        return (this.start == other.start) && (this.end == other.end) && (this.negated == other.negated);
    }

    @Override
    public String toString() {
        // Built lazily on first use. The fields are final, so threads that race here build the
        // same string. The cache is transient and is rebuilt after deserialization.
        if (this.cachedString == null) {
            final StringBuilder sb= new StringBuilder(4);
            if (this.negated) {
                sb.append('^');
            }
            // For example, ('a', 'z', true) gives "^a-z", and ('x', 'x', false) gives just "x".
            sb.append(this.start);
            if (this.start != this.end) {
                sb.append('-');
                sb.append(this.end);
            }
            this.cachedString= sb.toString();
        }
        return this.cachedString;
    }

    /**
     * Enable iteration over this range.
     * Note that the iteration is relatively inefficient.
     * @return Iterator over the characters in the range
     */
    @Override
    public Iterator iterator() {
        // Each call returns a fresh iterator, so iterations over the same range are independent.
        return new CharRangeIterator(this);
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal ranges hash alike. For example, 'a'..'z'
        // not negated gives 83 + 97 + 7*122 = 1034.
        return 83 + this.start + 7 * this.end + (this.negated ? 1 : 0);
    }
}
