package androidx.recyclerview.widget;

/**
 * A diff step's start in the old and the new list; app.ui.ElementComparator kind 3 orders steps
 * by oldStart, then newStart.
 */
public final class DiffStepStart {
    public int oldStart;
    public int newStart;
}
