package ranking;

/**
 * An item with a score; app.ui.ElementComparator kind 16 puts higher scores first.
 */
public interface RankedItem {
    int score();
}
