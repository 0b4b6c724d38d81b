/*
 * One-shot global layout listener that removes itself and then runs the action. Mode 0 does this
 * on the first layout pass. Any other mode waits for the first pass in which the view has both a
 * positive width and a positive height.
 */
package ui.listeners;

import android.view.View;
import android.view.ViewTreeObserver;

public final class GlobalLayoutRunnable implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int mode;
    public final View view;
    public final Runnable action;

    @Override
    public void onGlobalLayout() {
        switch (mode) {
            case 0:
                // Removing the listener before running the action means a layout triggered by the
                // action does not call this listener again.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                action.run();
                return;
            default:
                // Wait until the view has been measured with a non-empty size
                if (view.getHeight() > 0 && view.getWidth() > 0) {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    action.run();
                }
                return;
        }
    }

    public GlobalLayoutRunnable(View view, Runnable action, int mode) {
        this.mode = mode;
        this.view = view;
        this.action = action;
    }
}
