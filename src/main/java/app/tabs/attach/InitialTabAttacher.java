/*
 * Acts as both an apply and a filter callback bound to one AfterInitialTab: apply attaches each
 * view controller through it, and filter passes every controller except the one held in its a
 * field.
 */
package app.tabs.attach;

import com.reactnativenavigation.utils.CollectionUtils;
import com.reactnativenavigation.viewcontrollers.bottomtabs.attacher.modes.AfterInitialTab;
import com.reactnativenavigation.viewcontrollers.viewcontroller.ViewController;

/**
 * Attaches tabs and filters out the initial tab of the given attach mode.
 */
public final class InitialTabAttacher implements CollectionUtils.Apply, CollectionUtils.Filter {
    public final AfterInitialTab afterInitialTab;

    public InitialTabAttacher(AfterInitialTab afterInitialTab) {
        this.afterInitialTab = afterInitialTab;
    }

    @Override
    public void on(Object vc) {
        // A non-ViewController argument throws ClassCastException.
        afterInitialTab.attach((ViewController) vc);
    }

    @Override
    public boolean filter(Object vc) {
        // Compares by reference, so only that exact instance is excluded.
        return (ViewController) vc != afterInitialTab.a;
    }
}
