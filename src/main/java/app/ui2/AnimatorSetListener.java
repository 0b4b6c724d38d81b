/*
 * Serves two listener roles, chosen by the constructor and recorded in mode. In mode 0 it tracks a
 * ViewPropertyAnimatorCompatSet: it forwards the first start to the set's d, forwards the end only
 * after as many ends as there are entries in a, and then resets its own state and the set's e. In
 * mode 1 it makes the toolbar's a_3 visible on start and, unless cancelled, applies the stored
 * visibility on end.
 */
package app.ui2;

import android.view.View;

import androidx.appcompat.view.ViewPropertyAnimatorCompatSet;
import androidx.appcompat.widget.ToolbarWidgetWrapper;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

public final class AnimatorSetListener extends ViewPropertyAnimatorListenerAdapter {

    public final int mode;
    public final Object owner;
    /**
     * In mode 0 it marks that the start has already been forwarded; in mode 1 it marks a cancel,
     * so the end leaves visibility alone.
     */
    public boolean cancelled;
    /**
     * Mode 0 counts finished animations; mode 1 reuses this field to hold the visibility passed
     * in.
     */
    public int counter;

    public AnimatorSetListener(final ViewPropertyAnimatorCompatSet set) {
        mode = 0;
        cancelled = false;
        owner = set;
        counter = 0;
    }

    public AnimatorSetListener(final ToolbarWidgetWrapper toolbar, final int visibility) {
        mode = 1;
        cancelled = false;
        owner = toolbar;
        counter = visibility;
    }

    @Override
    public final void onAnimationCancel(final View view) {
        switch (mode) {
            case 1:
                cancelled = true;
                return;
            default:
                super.onAnimationCancel(view);
        }
    }

    @Override
    public final void onAnimationEnd(final View view) {
        switch (mode) {
            case 0:
                // Example with three animations in the set: the first two ends only raise counter,
                // and the third makes it 3, equal to a.size(), so d is notified once with a null
                // view and the counters reset for reuse.
                int i = counter + 1;
                counter = i;

                if (i == ((ViewPropertyAnimatorCompatSet) owner).a.size()) {
                    ViewPropertyAnimatorListener listener = ((ViewPropertyAnimatorCompatSet) owner).d;
                    if (listener != null) {
                        listener.onAnimationEnd(null);
                    }
                    counter = 0;
                    cancelled = false;
                    ((ViewPropertyAnimatorCompatSet) owner).e = false;
                }
                return;
            default:
                // Mode 1 end: applies the visibility stored in counter unless a cancel was
                // recorded first.
                if (!cancelled) {
                    ((ToolbarWidgetWrapper) owner).a_3.setVisibility(counter);
                }
        }
    }

    @Override
    public final void onAnimationStart(final View view) {
        switch (mode) {
            case 0:
                if (!cancelled) {
                    cancelled = true;
                    ViewPropertyAnimatorListener listener = ((ViewPropertyAnimatorCompatSet) owner).d;
                    if (listener != null) {
                        listener.onAnimationStart(null);
                    }
                }
                return;
            // 0 is View.VISIBLE, so the view is shown while the animation runs, whatever
            // visibility the end later applies.
            default:
                ((ToolbarWidgetWrapper) owner).a_3.setVisibility(0);
        }
    }
}
