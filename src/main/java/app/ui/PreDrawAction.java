/*
 * Runs one of three actions just before a view tree draws, chosen by kind, and always returns true
 * so the draw goes ahead. Kind 0 calls g(0) on a CoordinatorLayout. Kind 1 invalidates the target
 * and calls endViewTransition on its a with its b. Any other kind updates a RotationTracker when
 * its view's rotation changes.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.transition.j_2;

import widget.RotationTracker;

public final class PreDrawAction implements ViewTreeObserver.OnPreDrawListener {
    public final int kind;
    public final Object target;

    @Override
    public final boolean onPreDraw() {
        switch (kind) {
            case 0: {
                ((CoordinatorLayout) target).g(0);
                return true;
            }
            case 1: {
                ViewCompat.postInvalidateOnAnimation((j_2) target);
                j_2 transition = (j_2) target;
                ViewGroup parent = transition.a;
                if (parent != null) {
                    View child = transition.b;
                    if (child != null) {
                        parent.endViewTransition(child);
                        ViewCompat.postInvalidateOnAnimation(((j_2) target).a);
                        j_2 transition1 = (j_2) target;
                        // Clearing both fields makes later passes skip the endViewTransition call.
                        transition1.a = null;
                        transition1.b = null;
                    }
                }
                return true;
            }
            default: {
                RotationTracker tracker = (RotationTracker) target;
                float rotation = tracker.view.getRotation();
                // Comparing with the stored rotation calls onRotationChanged only when the angle
                // differs from the last stored value.
                if (tracker.rotation != rotation) {
                    tracker.rotation = rotation;
                    tracker.onRotationChanged();
                }
                return true;
            }
        }
    }

    public PreDrawAction(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
