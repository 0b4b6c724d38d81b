/*
 * Shared callbacks for navigation views and controllers: one class implements many single-method
 * interfaces, and the int type picks what each method does. Each static instance is meant for one
 * of those methods; for example, topBarBackgroundDestroyer (type 2) destroys a
 * TopBarBackgroundViewController through run_2, while idGetter (type 6) returns a controller's id
 * through run. A type that a method does not list falls to that method's default branch, which
 * casts the argument to that branch's class.
 */
package ui.listeners;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.reactnativenavigation.utils.CollectionUtils;
import com.reactnativenavigation.utils.Functions;
import com.reactnativenavigation.utils.ObjectUtils;
import com.reactnativenavigation.utils.ViewUtils;
import com.reactnativenavigation.viewcontrollers.parent.ParentController;
import com.reactnativenavigation.viewcontrollers.stack.topbar.TopBarBackgroundViewController;
import com.reactnativenavigation.viewcontrollers.stack.topbar.button.ButtonController;
import com.reactnativenavigation.viewcontrollers.stack.topbar.title.TitleBarReactViewController;
import com.reactnativenavigation.viewcontrollers.viewcontroller.ViewController;
import com.reactnativenavigation.views.component.ComponentLayout;

import java.util.Map;

public final class ViewFunctions implements
    ViewUtils.Matcher,
    Functions.FuncR1,
    Functions.Func1,
    OnApplyWindowInsetsListener,
    CollectionUtils.Apply,
    CollectionUtils.Comparator,
    CollectionUtils.KeyBy,
    CollectionUtils.Filter {
    /**
     * Instances are created once at class load and shared; type is their only field.
     */
    public static final ViewFunctions buttonDestroyer = new ViewFunctions(0);
    public static final ViewFunctions visibleChecker = new ViewFunctions(1);
    public static final ViewFunctions topBarBackgroundDestroyer = new ViewFunctions(2);
    public static final ViewFunctions bottomInsetApplier = new ViewFunctions(3);
    public static final ViewFunctions scrollListenerGetter = new ViewFunctions(4);
    public static final ViewFunctions mapValuesGetter = new ViewFunctions(5);
    public static final ViewFunctions idGetter = new ViewFunctions(6);
    public static final ViewFunctions bottomInsetApplierOn = new ViewFunctions(7);
    public static final ViewFunctions bottomTabsGetter = new ViewFunctions(8);
    public static final ViewFunctions optionsClearer = new ViewFunctions(9);
    public static final ViewFunctions controllerDestroyer = new ViewFunctions(10);
    public static final ViewFunctions topInsetApplier = new ViewFunctions(11);
    public static final ViewFunctions layoutRequesterAlt = new ViewFunctions(12);
    public static final ViewFunctions layoutRequester = new ViewFunctions(13);
    public static final ViewFunctions layoutParamsGetter = new ViewFunctions(14);
    public static final ViewFunctions titleBarDestroyer = new ViewFunctions(15);
    public static final ViewFunctions titleBarDestroyerAlt = new ViewFunctions(16);
    public static final ViewFunctions buttonDestroyerAlt = new ViewFunctions(17);
    public static final ViewFunctions buttonControllerDestroyer = new ViewFunctions(18);
    public static final ViewFunctions mapValuesAlt = new ViewFunctions(19);
    public static final ViewFunctions mapValuesAlt2 = new ViewFunctions(20);
    public static final ViewFunctions mapValuesAlt3 = new ViewFunctions(21);
    public static final ViewFunctions buttonInstanceIdGetter = new ViewFunctions(22);
    public static final ViewFunctions viewDestroyer = new ViewFunctions(23);
    public static final ViewFunctions buttonComparator = new ViewFunctions(24);
    public static final ViewFunctions titleBarControllerDestroyer = new ViewFunctions(25);
    public static final ViewFunctions viewInsetApplier = new ViewFunctions(26);
    public static final ViewFunctions topBarBackgroundDestroyerAlt = new ViewFunctions(27);
    public static final ViewFunctions viewFilter = new ViewFunctions(28);
    public static final ViewFunctions viewMatcher = new ViewFunctions(29);

    // Selects which behaviour each shared instance has
    public final int type;

    /**
     * Side-effect callback: types 3, 9, 12, 13, 15, 16 and 25 have their own branches, and every
     * other type, including 2 and 27, destroys a TopBarBackgroundViewController.
     */
    @Override
    public void run_2(Object o) {
        switch (type) {
            case 3:
                ((ViewController) o).applyBottomInset();
                return;
            case 9:
                ((ParentController) o).clearOptions();
                return;
            case 12:
                ((View) o).requestLayout();
                return;
            case 13:
                ((View) o).requestLayout();
                return;
            case 15:
                ((TitleBarReactViewController) o).destroy();
                return;
            case 16:
                ((TitleBarReactViewController) o).destroy();
                return;
            case 25:
                ((TitleBarReactViewController) o).destroy();
                return;
            default:
                ((TopBarBackgroundViewController) o).destroy();
                return;
        }
    }

    /**
     * Value-returning callback: type 1 returns a Boolean that is true only for View.VISIBLE; types
     * 4, 6, 8 and 14 return the result of their getter; type 20 and every unlisted type, such as
     * 5, 19 and 21, return the map's values view.
     */
    @Override
    public Object run(Object o) {
        switch (type) {
            case 1:
                return ((View) o).getVisibility() == View.VISIBLE;
            case 4:
                return ((ComponentLayout) o).getScrollEventListener();
            case 6:
                return ((ViewController) o).getId();
            case 8:
                return ((ParentController) o).getBottomTabsController();
            case 14:
                return ((View) o).getLayoutParams();
            case 20:
                return ((Map) o).values();
            default:
                return ((Map) o).values();
        }
    }

    public ViewFunctions(int type) {
        this.type = type;
    }

    /**
     * Key function, the same for every type: it returns the ButtonController's instance id.
     */
    @Override
    public Object by(Object o) {
        switch (type) {
            default:
                return ((ButtonController) o).getButtonInstanceId();
        }
    }

    /**
     * Equality test, the same for every type, delegated to areButtonsEqual; both arguments must be
     * ButtonControllers.
     */
    @Override
    public boolean compare(Object o, Object other) {
        switch (type) {
            default:
                return ((ButtonController) o).areButtonsEqual((ButtonController) other);
        }
    }

    /**
     * Used for every type; the cast accepts null, so for null input the result depends only on
     * ObjectUtils.notNull.
     */
    @Override
    public boolean filter(Object o) {
        return ObjectUtils.notNull((ViewController) o);
    }

    /**
     * Matches any object, whatever the type.
     */
    @Override
    public boolean match(Object o) {
        return true;
    }

    /**
     * Per-item action: 7 applies the bottom inset, 10 destroys a ViewController, 11 applies the
     * top inset, and 18 and every other type destroy a ButtonController.
     */
    @Override
    public void on(Object o) {
        switch (type) {
            case 7:
                ((ViewController) o).applyBottomInset();
                return;
            case 10:
                ((ViewController) o).destroy();
                return;
            case 11:
                ((ViewController) o).applyTopInset();
                return;
            case 18:
                ((ButtonController) o).destroy();
                return;
            default:
                ((ButtonController) o).destroy();
                return;
        }
    }

    /**
     * Returns the insets unchanged for every type, so none of them are consumed.
     */
    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        return insets;
    }
}
