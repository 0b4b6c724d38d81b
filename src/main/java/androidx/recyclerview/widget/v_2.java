package androidx.recyclerview.widget;

/**
 * A diff step's start in the old and the new list (a and b); app.ui.ElementComparator kind 3
 * orders steps by a, then b.
 */
public final class v_2 {
    public int a;
    public int b;
}
