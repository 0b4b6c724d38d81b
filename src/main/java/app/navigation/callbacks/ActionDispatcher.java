package app.navigation.callbacks;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.reactnativenavigation.utils.CollectionUtils;
import com.reactnativenavigation.utils.Functions;
import com.reactnativenavigation.utils.TextViewUtils;
import com.reactnativenavigation.viewcontrollers.parent.ParentController;
import com.reactnativenavigation.viewcontrollers.stack.topbar.button.ButtonController;
import com.reactnativenavigation.viewcontrollers.viewcontroller.ViewController;
import com.reactnativenavigation.views.sidemenu.SideMenuRoot;
import com.reactnativenavigation.views.stack.topbar.titlebar.TitleBarReactView;
import com.shazam.android.widget.text.reflow.BoundsCalculator;
import com.shazam.android.widget.text.reflow.ReflowTextAnimatorHelper;
import com.shazam.android.widget.text.reflow.TextColorGetter;
import com.shazam.android.widget.text.reflow.TextSizeGetter;
import com.brivono.fs.trframework.ActionCallback;
import com.brivono.fs.trframework.BrokerPreparer;
import com.brivono.fs.trframework.BrokerResponseHandler;
import com.brivono.fs.trframework.TRBrokerSession;
import com.brivono.fs.trframework.CommandBuffer;
import com.brivono.fs.trframework.DKBoolDelegate;
import com.brivono.fs.trframework.ResultCallback;
import com.brivono.fs.trframework.SafeIntAction;
import com.brivono.fs.trframework.SessionStartCallback;
import com.brivono.fs.trframework.TRDeviceStatus;
import com.brivono.fs.trframework.TRTimerCallback;

import groovy.lang.MetaClassImpl;

import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.apache.groovy.internal.metaclass.MetaClassConstant;
import org.apache.groovy.internal.util.Function;
import org.codehaus.groovy.runtime.memoize.EvictableCache;
import org.codehaus.groovy.util.FastArray;
import org.codehaus.groovy.util.SingleKeyHashMap;

/**
 * One class serves many callback interfaces; kind picks the behaviour inside each method, and
 * methods that ignore kind act the same for every instance.
 */
public final class ActionDispatcher implements
		CollectionUtils.Apply,
		Functions.FuncR1,
		Functions.Func1,
		TextColorGetter,
		OnApplyWindowInsetsListener,
		BoundsCalculator,
		TextSizeGetter,
		ResultCallback,
		SessionStartCallback,
		BrokerPreparer,
		ActionCallback,
		DKBoolDelegate,
		SingleKeyHashMap.Copier,
		Function,
		EvictableCache.Action {
	public static final ActionDispatcher buttonDestroyer = new ActionDispatcher(0);
	public static final ActionDispatcher runnableRunner = new ActionDispatcher(1);
	public static final ActionDispatcher titleBarRelayouter = new ActionDispatcher(2);
	public static final ActionDispatcher viewDisappearer = new ActionDispatcher(3);
	public static final ActionDispatcher topTabsClearer = new ActionDispatcher(4);
	public static final ActionDispatcher viewAppearer = new ActionDispatcher(5);
	public static final ActionDispatcher topInsetApplier = new ActionDispatcher(6);
	public static final ActionDispatcher pendingRunner = new ActionDispatcher(7);
	public static final ActionDispatcher stateChecker = new ActionDispatcher(8);
	public static final ActionDispatcher textColourReader = new ActionDispatcher(9);
	public static final ActionDispatcher stackPopHandler = new ActionDispatcher(10);
	public static final ActionDispatcher mapValueReader = new ActionDispatcher(11);
	public static final ActionDispatcher cacheCleaner = new ActionDispatcher(12);
	public static final ActionDispatcher copyMetaCache = new ActionDispatcher(13);
	public static final ActionDispatcher uuidCheckOne = new ActionDispatcher(14);
	public static final ActionDispatcher childPusher = new ActionDispatcher(15);
	public static final ActionDispatcher throwingHandler = new ActionDispatcher(16);
	public static final ActionDispatcher stackSetter = new ActionDispatcher(17);
	public static final ActionDispatcher noOpPassthrough = new ActionDispatcher(18);
	/**
	 * The tags jump from 18 to 22 and from 24 to 26, so the values of kind are not contiguous.
	 */
	public static final ActionDispatcher sizeReader = new ActionDispatcher(22);
	public static final ActionDispatcher cacheSizer = new ActionDispatcher(23);
	public static final ActionDispatcher fastArrayCopier = new ActionDispatcher(24);
	public static final ActionDispatcher mapValuesReader = new ActionDispatcher(26);
	// selects the behaviour of the methods that switch on it
	public final int kind;

	@Override
	public final void onSessionStarted(TRBrokerSession session) {
		switch (kind) {
			case 14 -> {
				UUID checkingId = TRBrokerSession.SESSION_UUID;
			}
			// Tag 15 sets state 6, counts the start, begins a fresh device id list holding only
			// this device's id, and then starts a timer with tag 3.
			case 15 -> {
				UUID checkingId = TRBrokerSession.SESSION_UUID;

				session.setState(6);

				TRDeviceStatus deviceStatus = session.deviceStatus;
				deviceStatus.stats.sessionStarts.increment();

				// A new list is made each time, so ids from an earlier session are dropped rather
				// than added to.
				session.sessionState.deviceIds = new ArrayList<>();
				session.sessionState.deviceIds.add(
						session.deviceStatus.config.device.info.id);

				session.startTimer(new TRTimerCallback(session, 3));
			}
			case 16 -> {
				UUID checkingId = TRBrokerSession.SESSION_UUID;

				session.abort();
				// Throwing null raises a NullPointerException, so tag 16 always fails after
				// aborting the session.
				throw null;
			}
			default -> {
				UUID checkingId = TRBrokerSession.SESSION_UUID;
			}
		}
	}

	@Override
	public final Rect calculate(View view) {
		ActionDispatcher reflowAnimationRunner =
				ReflowTextAnimatorHelper.Builder.m;

		int[] location = new int[2];
		view.getLocationInWindow(location);

		int left = location[0];
		int top = location[1];
		// The rectangle is in window coordinates; a view at 10,20 of size 100 by 50 gives 10, 20,
		// 110, 70.
		int right = location[0] + view.getWidth();
		int bottom = location[1] + view.getHeight();

		return new Rect(left, top, right, bottom);
	}

	@Override
	public final Object copy(Object tag) {
		switch (kind) {
			case 24 -> {
				Object[] NO_ARGS = MetaClassImpl.EMPTY_ARGUMENTS;
				// Only a FastArray is copied; any other value, null included, is returned
				// unchanged.
				return tag instanceof FastArray ?
						((FastArray) tag).copy() :
						tag;
			}
			default -> {
				Object[] args = MetaClassImpl.EMPTY_ARGUMENTS;
				Object thiz = new SingleKeyHashMap(false);

				return SingleKeyHashMap.copy(((SingleKeyHashMap) thiz),
						((SingleKeyHashMap) tag),
						MetaClassImpl.B);
			}
		}
	}

	@Override
	public final Object doWith(EvictableCache cache) {
		return switch (kind) {
			// Tags 27 and 28 are never set by the static instances above, so those instances
			// always return cache.values().
			case 27 -> {
				cache.cleanUpNullReferences();
				yield null;
			}
			// The size is boxed into an Object because this method returns Object for every tag.
			case 28 -> cache.size();
			default -> cache.values();
		};
	}

	@Override
	public final int get_2(TextView view) {
		return switch (kind) {
			// Tag 9 reads through TextViewUtils, and every other tag reads the current text colour
			// straight from the view.
			case 9 -> TextViewUtils.getTextColor(view);
			default -> view.getCurrentTextColor();
		};
	}

	@Override
	public final void prepareBroker(TRBrokerSession session, SafeIntAction action) {
		switch (kind) {
			case 17 -> {
				TRDeviceStatus deviceStatus = session.deviceStatus;
				Objects.requireNonNull(deviceStatus);

				deviceStatus.stats.brokerPreparations.increment();

				TRTimerCallback timerCallback =
						new TRTimerCallback(session, 8);

				CommandBuffer buffer = session.createCommandBuffer();

				// The flag is cleared before the command is sent so that the response handler sees
				// it as unset.
				session.awaitingResponse = false;

				session.sendCommand(buffer,
						new BrokerResponseHandler(session, timerCallback, 0));
			}
			default -> {
				UUID checkingId = TRBrokerSession.SESSION_UUID;

				((TRTimerCallback) action).invoke(0x0);
			}
		}
	}

	@Override
	public final void run_2(Object target) {
		switch (kind) {
			case 2 -> {
				ViewGroup.LayoutParams layoutParams =
						((TitleBarReactView) target).getLayoutParams();
				((TitleBarReactView) target).setLayoutParams(layoutParams);
			}
			case 3 -> ((ViewController) target).onViewDisappear();
			case 4 -> ((ParentController) target).clearTopTabs();
			case 5 -> ((ViewController) target).onViewWillAppear();
			// Tag 6 and every tag not listed above apply the top inset, so a new tag needs its own
			// case here.
			default -> ((ViewController) target).applyTopInset();
		}
	}

	public ActionDispatcher(int tag) {
		this.kind = tag;
	}

	@Override
	public final Object apply(Object target) {
		return ((MetaClassConstant) target).getSwitchPoint();
	}

	@Override
	public final float get(TextView textView) {
		return textView.getTextSize();
	}

	@Override
	public final void on(Object target) {
		switch (kind) {
			case 0 -> ((ButtonController) target).destroy();
			case 7 -> ((Runnable) target).run();
			// Tag 7 and every tag except 0 treat the target as a Runnable and run it.
			default -> ((Runnable) target).run();
		}
	}

	@Override
	public final WindowInsetsCompat onApplyWindowInsets(View view,
														WindowInsetsCompat ins) {
		int ignored = SideMenuRoot.A;
		// The insets are returned unchanged, so this listener consumes none of them.
		return ins;
	}

	@Override
	public final void onComplete(boolean success) {
	}

	@Override
	public final Object run(Object object) {
		return ((Map) object).values();
	}
}
