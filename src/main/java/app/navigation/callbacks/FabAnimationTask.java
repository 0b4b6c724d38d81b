/*
 * Runs one of two steps on the view held in the FabPresenter's b field: centring its pivot, or
 * passing it to removeView on a and clearing the field.
 */
package app.navigation.callbacks;

import android.view.View;

import com.reactnativenavigation.viewcontrollers.stack.FabPresenter;

public final class FabAnimationTask implements Runnable {
	// 0 centres the pivot of the view, any other value removes it
	public final int action;
	public final FabPresenter presenter;

	@Override
	public final void run() {
		switch (action) {
			case 0 -> {
				FabPresenter presenter = this.presenter;
				View fabView = presenter.b;

				// The pivot is half the current size; for example, a 56 by 40 pixel view gets
				// pivot (28, 20), while a view not yet laid out has size 0 and gets (0, 0).
				fabView.setPivotX(fabView.getWidth() / 2.0f);
				fabView.setPivotY(fabView.getHeight() / 2.0f);
			}
			default -> {
				FabPresenter presenter = this.presenter;
				presenter.a.removeView(presenter.b);
				presenter.b = null;
			}
		}
	}

	public FabAnimationTask(FabPresenter presenter, int action) {
		this.action = action;
		this.presenter = presenter;
	}
}
