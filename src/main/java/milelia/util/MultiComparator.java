/*
 * One Comparator class whose behaviour is picked by kind. Kind 0 compares two Integer keys through
 * a Table and a ByteBuffer, kind 1 orders PeekingIterators by their next elements, and any other
 * kind delegates to an rx Func2. first and second hold the objects that each kind casts to.
 */
package milelia.util;

import androidx.emoji2.text.flatbuffer.Table;

import com.google.common.collect.PeekingIterator;

import java.nio.ByteBuffer;
import java.util.Comparator;

import rx.functions.Func2;

public final class MultiComparator implements Comparator {

    public final int kind;
    public final Object first, second;

    public MultiComparator(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        switch (this.kind) {
            case 0:
                return ((Table) this.first).keysCompare((Integer) o1, (Integer) o2,
                        (ByteBuffer) this.second);
            case 1:
                // peek() does not advance either iterator, so comparing leaves both unchanged.
                return ((Comparator) this.second)
                        .compare(((PeekingIterator) o1).peek(),
                                ((PeekingIterator) o2).peek());

            default:
                // The Func2 result must be a non-null Integer, or the cast or unboxing throws.
                return (Integer) ((Func2) this.second)
                        .call(o1, o2);
        }
    }
}
