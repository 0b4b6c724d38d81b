package androidx.recyclerview.widget;

/**
 * A prefetch task of a RecyclerView: whether it is immediate (a), the view's velocity (b), the
 * distance to the item (c) and the view (d). app.ui.ElementComparator kind 4 orders the tasks.
 */
public final class a0_2 {
    public boolean a;
    public int b;
    public int c;
    public RecyclerView d;
}
