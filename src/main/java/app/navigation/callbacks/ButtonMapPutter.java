/*
 * Registers one button controller under each id it is given, in a map kept per view by a stack
 * presenter. The map for the view is taken from one of two presenter maps, chosen by mode.
 */
package app.navigation.callbacks;

import android.view.View;

import com.reactnativenavigation.utils.CollectionUtils;
import com.reactnativenavigation.viewcontrollers.stack.StackPresenter;
import com.reactnativenavigation.viewcontrollers.stack.topbar.button.ButtonController;

import java.util.Map;

public final class ButtonMapPutter implements
		CollectionUtils.Apply {
	// 0 stores into the presenter's p map, any other value into its o map
	public final int mode;
	public final StackPresenter presenter;
	public final View view;
	public final ButtonController controller;

	@Override
	public final void on(Object id) {
		switch (mode) {
			case 0 -> {
				StackPresenter presenter = this.presenter;
				View view = this.view;
				ButtonController controller = this.controller;

				// The map for this view must already be present: if get returns null, put throws
				// NullPointerException, and a repeated id replaces the earlier controller.
				Map viewButtons = (Map) presenter.p.get(view);
				viewButtons.put(id, controller);
			}
			default -> {
				StackPresenter presenter = this.presenter;
				View view = this.view;
				ButtonController controller = this.controller;

				Map viewButtons = (Map) presenter.o.get(view);
				viewButtons.put(id, controller);
			}
		}
	}

	public ButtonMapPutter(StackPresenter presenter,
						   View view,
						   ButtonController controller,
						   int tag) {
		this.mode = tag;
		this.presenter = presenter;
		this.view = view;
		this.controller = controller;
	}
}
