/*
 * Relays child add and remove callbacks from a CoordinatorLayout to the listener held in its field
 * r, if one is set. On removal it first calls the layout's g with 2.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final class CoordinatorHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
    public final CoordinatorLayout coordinatorLayout;

    @Override
    public final void onChildViewAdded(View parent, View child) {
        // The field is read on every callback, so a listener set after construction is still
        // reached.
        ViewGroup.OnHierarchyChangeListener listener = coordinatorLayout.r;
        if (listener != null) {
            listener.onChildViewAdded(parent, child);
        }
    }

    @Override
    public final void onChildViewRemoved(View parent, View child) {
        coordinatorLayout.g(2);
        ViewGroup.OnHierarchyChangeListener listener = coordinatorLayout.r;
        if (listener != null) {
            listener.onChildViewRemoved(parent, child);
        }
    }

    public CoordinatorHierarchyListener(CoordinatorLayout coordinatorLayout) {
        this.coordinatorLayout = coordinatorLayout;
    }
}
