package sorting;

/**
 * An entry ordered by a major and a minor number (app.ui.ElementComparator kind 2).
 */
public final class SortableEntry {
    public final int major;
    public final int minor;

    public SortableEntry(int major, int minor) {
        this.major = major;
        this.minor = minor;
    }
}
