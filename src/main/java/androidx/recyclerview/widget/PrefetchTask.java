package androidx.recyclerview.widget;

/**
 * A prefetch task of a RecyclerView: whether it is immediate, the view's velocity, the distance
 * to the item and the view. app.ui.ElementComparator kind 4 orders the tasks.
 */
public final class PrefetchTask {
    public boolean immediate;
    public int viewVelocity;
    public int distanceToItem;
    public RecyclerView view;
}
