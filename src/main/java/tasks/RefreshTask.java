package tasks;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Process;
import android.util.Log;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.internal.a_2;
import com.google.android.gms.common.api.internal.zabq;
import com.google.android.gms.common.api.internal.zact;
import com.google.android.gms.stats.WakeLock;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.common.util.concurrent.AbstractExecutionThreadService;
import com.google.common.util.concurrent.AbstractScheduledService;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.Uninterruptibles;
import com.google.firebase.messaging.FirebaseMessaging;
import com.microsoft.codepush.react.CodePushUtils;
import com.mixpanel.android.java_websocket.client.WebSocketClient;
import com.mixpanel.android.mpmetrics.InAppFragment;
import com.mixpanel.android.util.HttpService;
import com.mixpanel.android.util.MPLog;
import com.reactnativecommunity.netinfo.AmazonFireDeviceConnectivityPoller;
import com.reactnativecommunity.picker.ReactPicker;
import com.oblevex.justinmobile.obscured.i2_2;
import com.oblevex.justinmobile.sdk.exceptions.JustinException;
import com.evrivo.developmentkit.ArcBlue;
import com.evrivo.developmentkit.OnlineVerificationForScode;
import com.evrivo.developmentkit.TaptapService;
import com.evrivo.developmentkit.UpdationJobService;
import com.evrivo.developmentkit.Util;
import com.evrivo.developmentkit.a0_2;
import com.evrivo.developmentkit.g0_2;
import com.evrivo.developmentkit.k_2;
import com.evrivo.developmentkit.n0_2;
import com.evrivo.developmentkit.o_2;
import com.evrivo.developmentkit.s_2;
import com.evrivo.developmentkit.y0_2;
import analytics.EventBatcher;
import analytics.FlushTask;
import analytics.PendingEvent;
import bundles.ReloadTask;
import app.tasks.CanceledListenerHolder;
import messaging.EventStore;
import messaging.IntentWatchdog;
import services.ExecutionService;
import services.FutureTask2;
import services.SchedulerService;
import services.TaskQueue;
import services.TimeoutException2;
import services.TimeoutFuture;
import app.utils.SharedUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Delayed;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

// Runnable whose behaviour is selected by kind; target holds the object it works on.
public final class RefreshTask implements Runnable {
    /**
     * kind picks the branch in run(). The typed constructors fix it to 15, 20, 18 or 9, and any
     * value not matched there falls to the default branch.
     */
    public int kind;
    /**
     * target is cast to a different type for each kind, so a mismatched pair fails with
     * ClassCastException inside run().
     */
    public Object target;

    public RefreshTask(WebSocketClient client) {
        this((Object) client, 15);
    }

    public RefreshTask(AmazonFireDeviceConnectivityPoller connectivityPoller) {
        this((Object) connectivityPoller, 20);
    }

    public RefreshTask(EventBatcher batcher) {
        this((Object) batcher, 18);
    }

    public RefreshTask(TaskQueue taskQueue) {
        this((Object) taskQueue, 9);
    }

    public RefreshTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Runs queued runnables until the queue is empty. State 4 marks a drain in progress, so a
     * second drainer returns at once instead of running tasks alongside this one.
     */
    public final void drainQueue() {
        boolean isInterrupted = false;
        Runnable poll;
        try {
            boolean started = false;
            while (true) {
                synchronized (((TaskQueue) this.target).queue) {
                    // The state check and the claim happen only in the first locked pass, so
                    // runCount counts drains, not tasks.
                    if (!started) {
                        if (((TaskQueue) this.target).state == 4) {
                            return;
                        }
                        ((TaskQueue) this.target).runCount++;
                        ((TaskQueue) this.target).state = 4;
                        started = true;
                    }
                    poll = (Runnable) ((TaskQueue) this.target).queue.poll();
                    if (poll == null) {
                        ((TaskQueue) this.target).state = 1;
                        return;
                    }
                }
                // The interrupt flag is cleared before each task so one task's interrupt does not
                // reach the next. It is restored in the finally block.
                isInterrupted |= Thread.interrupted();
                try {
                    poll.run();
                } catch (RuntimeException e) {
                    TaskQueue.logger.log(Level.SEVERE, "Exception while executing runnable " + poll, e);
                }
            }
        } finally {
            if (isInterrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    // Re-reads the check block five more times and stops the process if every read is consistent.
    private void verifyIntegrity() {
        // Any exception ends the check silently. The finally block still calls b.a() and clears
        // b.c.
        try {
            boolean consistent;
            y0_2 database = ((a0_2) this.target).b.a != null ? ((a0_2) this.target).b.a.c() : null;
            // Nothing is checked unless b.a exists, f() and e() are both false, c() returned
            // non-null and k_2.k is unset.
            if (((a0_2) this.target).b.a != null && !((a0_2) this.target).b.a.f() && !((a0_2) this.target).b.a.e() && database != null && !k_2.k) {
                ((a0_2) this.target).b.c = true;
                byte[] computeSignatureCheck = g0_2.c(((a0_2) this.target).b.b);
                // Byte 15 is compared with Util.b of Util.p over 0 to 15. A mismatch on the first
                // read goes to the database.w() branch instead.
                if (Util.b(Util.p(computeSignatureCheck, 0, 15)) == computeSignatureCheck[15]) {
                    consistent = true;
                    for (int i = 0; i < 5; i++) {
                        computeSignatureCheck = g0_2.c(((a0_2) this.target).b.b);
                        if (Util.b(Util.p(computeSignatureCheck, 0, 15)) != computeSignatureCheck[15]) {
                            consistent = false;
                            break;
                        }
                    }
                    // b.c was set to true above, and the finally block clears it after every run.
                    if (consistent && ((a0_2) this.target).b.c) {
                        SharedUtils.postDelayedInt(((a0_2) this.target).b.b, 51);
                        ArcBlue.a(((a0_2) this.target).b.b);
                        TaptapService.d();
                        Process.killProcess(Process.myPid());
                    }
                } else if (database.w() && ((a0_2) this.target).b.c) {
                    SharedUtils.postDelayedInt(((a0_2) this.target).b.b, 55);
                    TaptapService.d();
                    Process.killProcess(Process.myPid());
                }
            }
        } catch (Exception e) {
        } finally {
            ((a0_2) this.target).b.a();
            ((a0_2) this.target).b.c = false;
        }
    }

    @Override
    public final void run() {
        // Every case returns, so no branch falls into the next.
        switch (this.kind) {
            case 0:
                ((zabq) this.target).f();
                return;
            case 1:
                ((zact) this.target).g.zae(new ConnectionResult(4));
                return;
            // a_2.f runs while m is held. The unlock is in finally, so a throw does not leave the
            // lock held.
            case 2:
                ((a_2) this.target).m.lock();
                try {
                    a_2.f((a_2) this.target);
                } finally {
                    ((a_2) this.target).m.unlock();
                }
                return;
            case 3:
                ((WakeLock) this.target).a();
                return;
            case 4:
                synchronized (((CanceledListenerHolder) this.target).lock) {
                    if (((CanceledListenerHolder) this.target).listener != null) {
                        ((OnCanceledListener) ((CanceledListenerHolder) this.target).listener).onCanceled();
                    }
                }
                return;
            // startUp, notifyStarted, run (only while isRunning), then shutDown and notifyStopped.
            // If run throws, shutDown is still attempted, and its own failure is only logged. The
            // original throwable goes to notifyFailed. A failure in startUp or in the final
            // shutDown also ends in notifyFailed.
            case 5:
                try {
                    ((AbstractExecutionThreadService) ((ExecutionService) this.target).service).startUp();
                    ((ExecutionService) this.target).notifyStarted();
                    if (((ExecutionService) this.target).isRunning()) {
                        try {
                            ((AbstractExecutionThreadService) ((ExecutionService) this.target).service).run();
                        } catch (Throwable t) {
                            try {
                                ((AbstractExecutionThreadService) ((ExecutionService) this.target).service).shutDown();
                            } catch (Exception e) {
                                AbstractExecutionThreadService.logger.log(Level.WARNING, "Error while attempting to shut down the service after failure.", e);
                            }
                            ((ExecutionService) this.target).notifyFailed(t);
                            return;
                        }
                    }
                    ((AbstractExecutionThreadService) ((ExecutionService) this.target).service).shutDown();
                    ((ExecutionService) this.target).notifyStopped();
                } catch (Throwable failure) {
                    ((ExecutionService) this.target).notifyFailed(failure);
                }
                return;
            case 6:
                ((SchedulerService) this.target).lock.lock();
                try {
                    if (!((SchedulerService) this.target).runningTask.isCancelled()) {
                        ((SchedulerService) this.target).service.runOneIteration();
                    }
                } catch (Throwable t) {
                    try {
                        ((SchedulerService) this.target).service.shutDown();
                    } catch (Exception e) {
                        AbstractScheduledService.logger.log(Level.WARNING, "Error while attempting to shut down the service after failure.", e);
                    }
                    ((SchedulerService) this.target).notifyFailed(t);
                    ((SchedulerService) this.target).runningTask.cancel(false);
                } finally {
                    ((SchedulerService) this.target).lock.unlock();
                }
                return;
            case 7:
                ((Future) this.target).cancel(false);
                return;
            // Waits for the future while ignoring interrupts and swallowing its failure. The
            // action then runs after success, failure or cancellation alike.
            case 8:
                try {
                    Uninterruptibles.getUninterruptibly(((FutureTask2) this.target).future);
                } catch (Throwable t) {
                }
                ((FutureTask2) this.target).action.execute();
                return;
            // On an Error the state is put back to 1. Otherwise it would stay 4, and every later
            // drain would return at once.
            case 9:
                try {
                    drainQueue();
                    return;
                } catch (Error e) {
                    synchronized (((TaskQueue) this.target).queue) {
                        ((TaskQueue) this.target).state = 1;
                    }
                    throw e;
                }
            case 10: {
                TimeoutFuture timeoutFuture = (TimeoutFuture) this.target;
                if (timeoutFuture != null) {
                    ListenableFuture listenableFuture = timeoutFuture.delegate;
                    if (listenableFuture != null) {
                        // Clearing target makes a second run a no-op, so the timeout fires at most
                        // once.
                        this.target = null;
                        // If the delegate finished just as the timer fired, its result is passed
                        // through instead of a timeout.
                        if (listenableFuture.isDone()) {
                            timeoutFuture.setFuture(listenableFuture);
                        } else {
                            try {
                                Delayed timer = timeoutFuture.timer;
                                timeoutFuture.timer = null;
                                String str = "Timed out";
                                try {
                                    if (timer != null) {
                                        // getDelay is negative once the scheduled time has passed,
                                        // so abs is how late the timer ran. For example, -25 ms
                                        // gives "timeout delayed by 25 ms". A lateness of 10 ms or
                                        // less is not mentioned.
                                        long abs = Math.abs(timer.getDelay(TimeUnit.MILLISECONDS));
                                        if (abs > 10) {
                                            str = "Timed out (timeout delayed by " + abs + " ms after scheduled time)";
                                        }
                                    }
                                    str = str + ": " + listenableFuture;
                                } finally {
                                    // setException sits in finally, so the timeout is reported
                                    // even if building the message throws. The outer finally
                                    // cancels the delegate with interruption in every case.
                                    timeoutFuture.setException(new TimeoutException2(str));
                                }
                            } finally {
                                listenableFuture.cancel(true);
                            }
                        }
                    }
                }
                return;
            }
            case 11:
                if (((FirebaseMessaging) this.target).isAutoInitEnabled()) {
                    ((FirebaseMessaging) this.target).g();
                }
                return;
            case 12: {
                EventStore store = (EventStore) this.target;
                // The whole queue is written under its lock as one snapshot. Every entry, the last
                // included, is followed by the separator: entries a and b with "," give "a,b,".
                // commit() writes synchronously.
                synchronized (store.queue) {
                    SharedPreferences.Editor editor = store.preferences.edit();
                    String key = store.key;
                    StringBuilder builder = new StringBuilder();
                    for (String entry : (ArrayDeque<String>) store.queue) {
                        builder.append(entry);
                        builder.append(store.separator);
                    }
                    editor.putString(key, builder.toString()).commit();
                }
                return;
            }
            case 13: {
                String action = ((IntentWatchdog) this.target).intent.getAction();
                // String.valueOf turns a null action into "null", so the message still builds.
                Log.w("FirebaseMessaging", new StringBuilder(String.valueOf(action).length() + 61).append("Service took too long to process intent: ").append(action).append(" App may get closed.").toString());
                ((IntentWatchdog) this.target).finish();
                return;
            }
            case 14:
                CodePushUtils.log("Loading bundle on suspend");
                ((ReloadTask) this.target).owner.module.restartAppInternal(false);
                return;
            case 15:
                Thread.currentThread().setName("WebsocketWriteThread");
                // take() blocks until a buffer is queued. Each write sends the backing array from
                // offset 0 up to limit(). An IOException ends the connection through eot(); an
                // interrupt ends the loop quietly.
                try {
                    while (!Thread.interrupted()) {
                        ByteBuffer byteBuffer = ((WebSocketClient) this.target).engine.outQueue.take();
                        ((WebSocketClient) this.target).ostream.write(byteBuffer.array(), 0, byteBuffer.limit());
                        ((WebSocketClient) this.target).ostream.flush();
                    }
                } catch (IOException e) {
                    ((WebSocketClient) this.target).engine.eot();
                } catch (InterruptedException e) {
                }
                return;
            case 16:
                InAppFragment.a((InAppFragment) this.target);
                return;
            case 17:
                try {
                    boolean blocked;
                    InetAddress apiAddress = InetAddress.getByName("api.mixpanel.com");
                    InetAddress decideAddress = InetAddress.getByName("decide.mixpanel.com");
                    // Either host resolving to a loopback or wildcard address counts as blocked.
                    // Lookup failures are swallowed and leave sIsMixpanelBlocked unchanged.
                    if (apiAddress.isLoopbackAddress() || apiAddress.isAnyLocalAddress() || decideAddress.isLoopbackAddress() || decideAddress.isAnyLocalAddress()) {
                        blocked = true;
                    } else {
                        blocked = false;
                    }
                    HttpService.sIsMixpanelBlocked = blocked;
                    if (blocked) {
                        MPLog.v("MixpanelAPI.Message", "AdBlocker is enabled. Won't be able to use Mixpanel services.");
                    }
                } catch (Exception e) {
                }
                return;
            case 18: {
                long currentTimeMillis = System.currentTimeMillis();
                synchronized (((EventBatcher) this.target).pending) {
                    Iterator it = ((EventBatcher) this.target).pending.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry entry = (Map.Entry) it.next();
                        PendingEvent pendingEvent = (PendingEvent) entry.getValue();
                        // Events older than 1000 ms are tracked and removed through the iterator.
                        // The task reposts itself every 500 ms while any remain, so an event goes
                        // out roughly 1000 to 1500 ms after its timestamp.
                        if (currentTimeMillis - pendingEvent.timestamp > 1000) {
                            ((EventBatcher) this.target).tracker.track(pendingEvent.eventName, pendingEvent.properties);
                            it.remove();
                        }
                    }
                    if (!((EventBatcher) this.target).pending.isEmpty()) {
                        ((EventBatcher) this.target).handler.postDelayed(this, 500);
                    }
                }
                return;
            }
            case 19:
                ((FlushTask) this.target).flush();
                return;
            case 20:
                // Each run broadcasts and schedules d again after 10000 ms. Clearing f stops the
                // cycle at the next run.
                if (((AmazonFireDeviceConnectivityPoller) this.target).f) {
                    Intent intent = new Intent("com.amazon.tv.networkmonitor.CONNECTIVITY_CHECK");
                    ((AmazonFireDeviceConnectivityPoller) this.target).b.sendBroadcast(intent);
                    ((AmazonFireDeviceConnectivityPoller) this.target).e.postDelayed(((AmazonFireDeviceConnectivityPoller) this.target).d, 10000);
                }
                return;
            case 21:
                ((ReactPicker) this.target).measure(View.MeasureSpec.makeMeasureSpec(((ReactPicker) this.target).getWidth(), 1073741824), View.MeasureSpec.makeMeasureSpec(((ReactPicker) this.target).getHeight(), 1073741824));
                ((ReactPicker) this.target).layout(((ReactPicker) this.target).getLeft(), ((ReactPicker) this.target).getTop(), ((ReactPicker) this.target).getRight(), ((ReactPicker) this.target).getBottom());
                return;
            case 22:
                ((i2_2) this.target).f.d("FIRED timeout de 3000");
                // If l.a() is still false when this fires, b is called with JustinException(400).
                if (!((i2_2) this.target).l.a()) {
                    ((i2_2) this.target).f.d("Not connected yet after 3000 ms");
                    ((i2_2) this.target).b(new JustinException(400), true, true);
                }
                return;
            case 23:
                ((OnlineVerificationForScode) this.target).a(1, ((OnlineVerificationForScode) this.target).d);
                ((OnlineVerificationForScode) this.target).f = 1;
                return;
            case 24: {
                UpdationJobService service = (UpdationJobService) this.target;
                // service.f blocks re-entry. It is set before the work and always cleared in
                // finally, and exceptions are swallowed. jobFinished is called only on the other
                // path, with no reschedule.
                if (!service.f && o_2.B0(service.b) && Util.w(service.b)) {
                    try {
                        ArcBlue.o = true;
                        service.f = true;
                        if (service.c == null) {
                            service.c = ArcBlue.getInstance(service.b);
                        }
                        if (service.c != null) {
                            y0_2 database = service.c.c();
                            if (!service.c.f() && !service.c.e() && database != null && !k_2.k) {
                                Util.i(service.b);
                                SharedPreferences.Editor edit = service.b.getSharedPreferences(o_2.l, 0).edit();
                                edit.putBoolean(o_2.s, false);
                                edit.apply();
                                service.initializeUpdationProcess();
                                if (service.i == null || service.i.size() <= 0) {
                                    SharedUtils.postEmojiLoad(service.b);
                                } else {
                                    service.initiateUpdationRequest();
                                }
                            } else {
                                SharedUtils.postEmojiLoad(service.b);
                            }
                        } else {
                            SharedUtils.postEmojiLoad(service.b);
                        }
                    } catch (Exception exception) {
                    } finally {
                        service.f = false;
                    }
                } else {
                    if (service.c != null && SharedUtils.resolverCache != null) {
                        SharedUtils.resolverCache = null;
                    }
                    service.jobFinished(service.l, false);
                }
                return;
            }
            case 25:
                // This static flag also disables the check in verifyIntegrity and the update path
                // of kind 24.
                k_2.k = true;
                ((k_2) this.target).b(1, 0, false);
                ((k_2) this.target).i = 1;
                return;
            case 26:
                if (((s_2) this.target).i == 2) {
                    ((s_2) this.target).c(((s_2) this.target).h);
                }
                return;
            case 27:
                verifyIntegrity();
                return;
            case 28:
                if (((n0_2) this.target).h == 2) {
                    ((n0_2) this.target).e(((n0_2) this.target).g);
                }
                return;
            // Any other kind, including negatives and values above 28, is treated as a y0_2
            // target.
            default:
                ((y0_2) this.target).B();
                return;
        }
    }
}
