/*
 * Finishes a set-root command on a stack once it succeeds. It tells a shown view controller that
 * it appeared, cancels running animations, destroys each controller of the old id stack, puts all
 * but the last new child back under the stack controller, and only then forwards the success
 * message. Only onSuccess is overridden; every other callback keeps the CommandListenerAdapter
 * behaviour.
 */
package app.navigation.callbacks;

import com.reactnativenavigation.react.CommandListener;
import com.reactnativenavigation.react.CommandListenerAdapter;
import com.reactnativenavigation.viewcontrollers.stack.IdStack;
import com.reactnativenavigation.viewcontrollers.stack.StackController;
import com.reactnativenavigation.viewcontrollers.viewcontroller.ViewController;

import java.util.Iterator;
import java.util.List;

public final class SetRootListener extends CommandListenerAdapter {
	public final StackController stackController;
	public final ViewController viewController;
	public final IdStack stack;
	public final List children;
	public final CommandListener listener;

	@Override
	public final void onSuccess(String msg) {
		if (this.viewController.isViewShown()) {
			this.viewController.onViewDidAppear();
		}

		StackController stackController = this.stackController;
		IdStack stack = this.stack;
		stackController.p.cancelAllAnimations();

		// Each id from the old stack is looked up in that same stack, and the controller it maps
		// to is destroyed.
		Iterator iterator = stack.iterator();
		while (iterator.hasNext()) {
			ViewController vc = (ViewController) stack.get((String) iterator.next());
			vc.destroy();
		}

		// every child except the last one is put back under the stack controller
		if (this.children.size() > 1) {
			// With three children, i runs 0 and 1: index 0 is set at position 0 and passed to
			// s.clear, index 1 is set at position 1 and passed to s.addToPushedChild.
			for (int i = 0; i < this.children.size() - 1; i++) {
				IdStack rootStack = stackController.o;
				ViewController vc = (ViewController) this.children.get(i);
				String vcId = vc.getId();
				rootStack.set(vcId, vc, i);
				vc.setParentController(stackController);
				if (i == 0) {
					ViewController vc2 = (ViewController) this.children.get(i);
					stackController.s.clear(vc2);
				} else {
					ViewController vc2 = (ViewController) this.children.get(i);
					stackController.s.addToPushedChild(vc2);
				}
			}

			// Reached only with two or more children, so g() runs only when at least one child was
			// put back.
			stackController.g();
		}

		// The wrapped listener hears of success last, after all the stack changes are done.
		this.listener.onSuccess(msg);
	}

	public SetRootListener(StackController sc,
						   ViewController vc,
						   IdStack stack,
						   List children,
						   CommandListener cl) {
		this.stackController = sc;
		this.viewController = vc;
		this.stack = stack;
		this.children = children;
		this.listener = cl;
	}
}
