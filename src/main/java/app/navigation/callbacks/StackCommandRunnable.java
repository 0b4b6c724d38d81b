/*
 * Captures a stack controller, two view controllers and a command listener so that a stack call on
 * them can run later, when run() is invoked. All four values are passed through unchanged to
 * whichever call mode selects.
 */
package app.navigation.callbacks;

import com.reactnativenavigation.react.CommandListener;
import com.reactnativenavigation.viewcontrollers.stack.StackController;
import com.reactnativenavigation.viewcontrollers.viewcontroller.ViewController;

public final class StackCommandRunnable implements Runnable {
	// 0 runs c(...) on the stack controller, any other value runs d(...)
	public final int mode;
	public final StackController stackController;
	public final ViewController fromController;
	public final ViewController toController;
	public final CommandListener listener;

	@Override
	public final void run() {
		switch (mode) {
			case 0 -> {
				StackController stackController = this.stackController;
				stackController.c(this.fromController, this.toController,
						this.listener);
			}
			default -> {
				StackController stackController = this.stackController;
				stackController.d(this.fromController, this.toController,
						this.listener);
			}
		}
	}

	/**
	 * Any tag other than 0, negative values included, selects the d branch.
	 */
	public StackCommandRunnable(StackController sc,
								ViewController fvc,
								ViewController tvc,
								CommandListener cl,
								int tag) {
		this.mode = tag;
		this.stackController = sc;
		this.fromController = fvc;
		this.toController = tvc;
		this.listener = cl;
	}
}
