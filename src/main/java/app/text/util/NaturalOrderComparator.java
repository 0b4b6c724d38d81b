/*
 * Singleton comparator that uses the objects' own compareTo; the first argument must be
 * Comparable.
 */
package app.text.util;

import java.util.Comparator;

public enum NaturalOrderComparator implements Comparator {
    INSTANCE;

    public int compare(Object obj1, Object obj2) {
        return ((Comparable) obj1).compareTo(obj2);
    }
}
