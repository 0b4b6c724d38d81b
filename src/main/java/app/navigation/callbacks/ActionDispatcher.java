package app.navigation.callbacks;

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
	 * The tags jump from 18 to 22, so 19 is free; it reaches only the default branches, which is
	 * what a plain completion (FlashStepCallback) needs.
	 */
	public static final ActionDispatcher DEFAULT = new ActionDispatcher(19);
	/**
	 * The tags jump from 19 to 22 and from 24 to 26, so the values of kind are not contiguous.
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
			// Tag 15 sets state 6 (authenticating), starts the authenticate timing, begins a fresh
			// device id list holding only this device's id, and then starts a timer with tag 3.
			case 15 -> {
				UUID checkingId = TRBrokerSession.SESSION_UUID;

				session.setState(6);

				TRDeviceStatus deviceStatus = session.deviceStatus;
				deviceStatus.metrics.authenticateTime.markStart();

				// A new list is made each time, so ids from an earlier session are dropped rather
				// than added to.
				session.sessionState.deviceIds = new ArrayList<>();
				session.sessionState.deviceIds.add(
						session.deviceStatus.session.device.peripheral.getDeviceId());

				session.startTimer(new TRTimerCallback(session, 3));
			}
			case 16 -> {
				UUID checkingId = TRBrokerSession.SESSION_UUID;

				// Tag 16 only aborts: the start is refused and the session winds down on its own.
				session.abort();
			}
			default -> {
				UUID checkingId = TRBrokerSession.SESSION_UUID;
			}
		}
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
			// The other tags copied a SingleKeyHashMap with MetaClassImpl's private name-index
			// copier (MetaClassImpl.B), which no Groovy release exposes; that case was removed
			// (see the README).
			default -> throw new UnsupportedOperationException(
					"ActionDispatcher.copy: removed case for kind " + kind);
		}
	}

	@Override
	public final Object doWith(EvictableCache cache) {
		return switch (kind) {
			// Tag 12 (cacheCleaner) cleans the cache and tag 23 (cacheSizer) reports its size;
			// every other instance returns cache.values().
			case 12 -> {
				cache.cleanUpNullReferences();
				yield null;
			}
			// The size is boxed into an Object because this method returns Object for every tag.
			case 23 -> cache.size();
			default -> cache.values();
		};
	}

	@Override
	public final void prepareBroker(TRBrokerSession session, SafeIntAction action) {
		switch (kind) {
			case 17 -> {
				TRDeviceStatus deviceStatus = session.deviceStatus;
				Objects.requireNonNull(deviceStatus);

				// TRTimerCallback tag 8 closes this timing once the open command is answered.
				deviceStatus.metrics.openLockTime.markStart();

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

				// Nothing to prepare: the operation goes on at once with success.
				action.invoke(0);
			}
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
	public final void onComplete(boolean success) {
	}
}
