/*
 * One-shot pre-draw listener: it removes itself before the first draw, runs the action, and
 * returns true so that frame is still drawn.
 */
package ui.listeners;

import android.view.View;
import android.view.ViewTreeObserver;

public final class PreDrawRunnable implements ViewTreeObserver.OnPreDrawListener {
    public final View view;
    public final Runnable action;

    @Override
    public boolean onPreDraw() {
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        action.run();
        return true;
    }

    public PreDrawRunnable(View view, Runnable action) {
        this.view = view;
        this.action = action;
    }
}
