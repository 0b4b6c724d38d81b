package keys;

/**
 * A key with its place in an order; app.ui.ElementComparator kind 5 sorts by it.
 */
public final class OrderedKey {
    public final int order;

    public OrderedKey(int order) {
        this.order = order;
    }
}
