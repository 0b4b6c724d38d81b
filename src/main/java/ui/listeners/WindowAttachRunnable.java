/*
 * Runs the action once when the view's window is detached, removing itself first so a later detach
 * does not run it again; attaching does nothing.
 */
package ui.listeners;

import android.view.View;
import android.view.ViewTreeObserver;

public final class WindowAttachRunnable implements ViewTreeObserver.OnWindowAttachListener {
    public final View view;
    public final Runnable action;

    @Override
    public void onWindowDetached() {
        view.getViewTreeObserver().removeOnWindowAttachListener(this);
        action.run();
    }

    public WindowAttachRunnable(View view, Runnable action) {
        this.view = view;
        this.action = action;
    }

    @Override
    public void onWindowAttached() {}
}
