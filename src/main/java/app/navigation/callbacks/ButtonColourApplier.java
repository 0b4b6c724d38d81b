/*
 * Applies a stack presenter's text, disabled and background theme colours to each button
 * controller it is handed, as an apply callback run over a collection. Each colour is applied only
 * when it has a value, so an unset colour leaves that part of the button as it was. Both branches
 * run the same three steps in the same order and differ only in which button bar of the
 * presenter's view they pass.
 */
package app.navigation.callbacks;

import com.reactnativenavigation.options.params.ThemeColour;
import com.reactnativenavigation.utils.CollectionUtils;
import com.reactnativenavigation.viewcontrollers.stack.StackPresenter;
import com.reactnativenavigation.viewcontrollers.stack.topbar.button.ButtonController;

import java.util.Objects;

public final class ButtonColourApplier implements
		CollectionUtils.Apply {
	// 0 targets the right button bar, any other value the left one
	public final int mode;
	public final StackPresenter presenter;
	public final ThemeColour textColour;
	public final ThemeColour disabledColour;
	public final ThemeColour backgroundColour;

	@Override
	public final void on(Object object) {
		switch (mode) {
			case 0 -> {
				StackPresenter presenter = this.presenter;
				ThemeColour textColor = this.textColour;
				ThemeColour disabledColor = this.disabledColour;
				ThemeColour backgroundColor = this.backgroundColour;
				// Every element of the iterated collection must be a ButtonController, or this
				// cast throws ClassCastException before any colour is applied.
				ButtonController buttonController = (ButtonController) object;

				// Fails with NullPointerException when the applier was built without a presenter,
				// again before any button is changed.
				Objects.requireNonNull(presenter);

				// Each of the three calls fetches the right button bar afresh from the presenter's
				// view instead of reusing one lookup.
				if (textColor.hasValue()) {
					buttonController.applyColor(
							presenter.c.getView().getRightButtonBar(), textColor);
				}

				if (disabledColor.hasValue()) {
					buttonController.applyDisabledColor(
							presenter.c.getView().getRightButtonBar(),
							disabledColor);
				}

				if (backgroundColor.hasValue()) {
					buttonController.applyBackgroundColor(
							presenter.c.getView().getRightButtonBar(),
							backgroundColor);
				}
			}
			default -> {
				StackPresenter presenter = this.presenter;
				ThemeColour textColor = this.textColour;
				ThemeColour disabledColor = this.disabledColour;
				ThemeColour backgroundColor = this.backgroundColour;
				ButtonController buttonController = (ButtonController) object;

				Objects.requireNonNull(presenter);

				if (textColor.hasValue()) {
					buttonController.applyColor(
							presenter.c.getView().getLeftButtonBar(), textColor);
				}

				if (disabledColor.hasValue()) {
					buttonController.applyDisabledColor(
							presenter.c.getView().getLeftButtonBar(),
							disabledColor);
				}

				if (backgroundColor.hasValue()) {
					buttonController.applyBackgroundColor(
							presenter.c.getView().getLeftButtonBar(),
							backgroundColor);
				}
			}
		}
	}

	/**
	 * The colours are stored as given; a null colour fails only later, when on() calls hasValue on
	 * it.
	 */
	public ButtonColourApplier(StackPresenter presenter,
							   ThemeColour textColor,
							   ThemeColour disabledColor,
							   ThemeColour backgroundColor,
							   int tag) {
		this.mode = tag;
		this.presenter = presenter;
		this.textColour = textColor;
		this.disabledColour = disabledColor;
		this.backgroundColour = backgroundColor;
	}
}
