package tasks;

import android.content.SharedPreferences;
import android.os.Process;
import android.util.Log;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.Uninterruptibles;
import com.evrivo.developmentkit.AppPrefs;
import com.evrivo.developmentkit.ArcBlue;
import com.evrivo.developmentkit.CardSession;
import com.evrivo.developmentkit.CardTransferSession;
import com.evrivo.developmentkit.HandlerRetryTask;
import com.evrivo.developmentkit.OnlineVerificationForScode;
import com.evrivo.developmentkit.ReconnectScheduler;
import com.evrivo.developmentkit.SecurityChecks;
import com.evrivo.developmentkit.ServerReporter;
import com.evrivo.developmentkit.TaptapService;
import com.evrivo.developmentkit.UpdationJobService;
import com.evrivo.developmentkit.Util;
import com.evrivo.developmentkit.VcardDatabase;
import com.oblevex.justinmobile.obscured.MasterDeviceManager;
import com.oblevex.justinmobile.sdk.exceptions.JustinException;
import analytics.EventBatcher;
import analytics.FlushTask;
import analytics.PendingEvent;
import app.tasks.CanceledListenerHolder;
import messaging.EventStore;
import messaging.IntentWatchdog;
import services.FutureTask2;
import services.TaskQueue;
import services.TimeoutException2;
import services.TimeoutFuture;
import app.utils.SharedUtils;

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
     * kind picks the branch in run(). The typed constructors fix it to 18 or 9, and any value
     * not matched there falls to the default branch.
     */
    public int kind;
    /**
     * target is cast to a different type for each kind, so a mismatched pair fails with
     * ClassCastException inside run().
     */
    public Object target;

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

    // Re-reads the check block five more times and stops the process if every read carries the
    // marker. The target is the HandlerRetryTask whose scheduler holds the ArcBlue, the Context and
    // the busy flag.
    private void verifyIntegrity() {
        ReconnectScheduler scheduler = ((HandlerRetryTask) this.target).scheduler;
        // Any exception ends the check silently. The finally block still reschedules the check and
        // clears isActive.
        try {
            boolean consistent;
            VcardDatabase database = scheduler.arcBlue != null ? scheduler.arcBlue.getDatabase() : null;
            // Nothing is checked unless arcBlue exists, no scan or verification is running,
            // getDatabase() returned non-null and no card transfer is under way.
            if (scheduler.arcBlue != null && !scheduler.arcBlue.isVerifying() && !scheduler.arcBlue.isScanInProgress() && database != null && !CardTransferSession.sessionBusy) {
                scheduler.isActive = true;
                byte[] computeSignatureCheck = SecurityChecks.computeSignatureCheck(scheduler.context);
                // Byte 15 equal to the average of bytes 0 to 14 is the marker SecurityChecks sets
                // for a debug certificate or an attached debugger. Without it on the first read,
                // the cards hash is checked instead.
                if (Util.averageByte(Util.copyRange(computeSignatureCheck, 0, 15)) == computeSignatureCheck[15]) {
                    consistent = true;
                    for (int i = 0; i < 5; i++) {
                        computeSignatureCheck = SecurityChecks.computeSignatureCheck(scheduler.context);
                        if (Util.averageByte(Util.copyRange(computeSignatureCheck, 0, 15)) != computeSignatureCheck[15]) {
                            consistent = false;
                            break;
                        }
                    }
                    // isActive was set to true above, and the finally block clears it after every
                    // run.
                    if (consistent && scheduler.isActive) {
                        SharedUtils.postDelayedInt(scheduler.context, 51);
                        ArcBlue.persistSecret(scheduler.context);
                        TaptapService.shutdown();
                        Process.killProcess(Process.myPid());
                    }
                } else if (database.needsSecurityRefresh() && scheduler.isActive) {
                    SharedUtils.postDelayedInt(scheduler.context, 55);
                    TaptapService.shutdown();
                    Process.killProcess(Process.myPid());
                }
            }
        } catch (Exception e) {
        } finally {
            scheduler.scheduleRefresh();
            scheduler.isActive = false;
        }
    }

    @Override
    public final void run() {
        // Every case returns, so no branch falls into the next.
        switch (this.kind) {
            case 4:
                synchronized (((CanceledListenerHolder) this.target).lock) {
                    if (((CanceledListenerHolder) this.target).listener != null) {
                        ((OnCanceledListener) ((CanceledListenerHolder) this.target).listener).onCanceled();
                    }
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
            // Kinds whose cases were removed (see the README): they run nothing.
            case 0, 1, 2, 3, 5, 6, 11, 14, 15, 16, 17, 20, 21:
                return;
            case 22:
                ((MasterDeviceManager) this.target).log.d("FIRED timeout de 3000");
                // If the lock is still not connected when this fires, the flow ends with
                // JustinException(400), to be retried.
                if (!((MasterDeviceManager) this.target).state.isConnected()) {
                    ((MasterDeviceManager) this.target).log.d("Not connected yet after 3000 ms");
                    ((MasterDeviceManager) this.target).finishWithError(new JustinException(400), true, true);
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
            case 23:
                // Step 1 sends only the public key and the device values; its data argument is
                // not read.
                ((OnlineVerificationForScode) this.target).sendStep(1, ((OnlineVerificationForScode) this.target).uuid);
                ((OnlineVerificationForScode) this.target).step = 1;
                return;
            case 24: {
                UpdationJobService service = (UpdationJobService) this.target;
                // service.updatePending blocks re-entry. It is set before the work and always
                // cleared in finally, and exceptions are swallowed. jobFinished is called only on
                // the other path, with no reschedule.
                if (!service.updatePending && AppPrefs.isActivated(service.service) && Util.isNetworkAvailable(service.service)) {
                    try {
                        // Keeps forceRunRevoke from queueing another run; the flag is cleared
                        // when the update completes.
                        ArcBlue.revokeRunning = true;
                        service.updatePending = true;
                        if (service.arcServer == null) {
                            service.arcServer = ArcBlue.getInstance(service.service);
                        }
                        if (service.arcServer != null) {
                            VcardDatabase database = service.arcServer.getDatabase();
                            if (!service.arcServer.isVerifying() && !service.arcServer.isScanInProgress() && database != null && !CardTransferSession.sessionBusy) {
                                Util.scheduleVisitorJob(service.service);
                                // The update brings a fresh server time, so the flag that the
                                // visitor job raised is cleared.
                                SharedPreferences.Editor edit = service.service.getSharedPreferences(AppPrefs.prefsName, 0).edit();
                                edit.putBoolean(AppPrefs.jobFlagKey, false);
                                edit.apply();
                                service.initializeUpdationProcess();
                                if (service.pendingIds == null || service.pendingIds.size() <= 0) {
                                    SharedUtils.postEmojiLoad(service.service);
                                } else {
                                    service.initiateUpdationRequest();
                                }
                            } else {
                                SharedUtils.postEmojiLoad(service.service);
                            }
                        } else {
                            SharedUtils.postEmojiLoad(service.service);
                        }
                    } catch (Exception exception) {
                    } finally {
                        service.updatePending = false;
                    }
                } else {
                    if (service.arcServer != null && SharedUtils.resolverCache != null) {
                        SharedUtils.resolverCache = null;
                    }
                    service.jobFinished(service.jobParams, false);
                }
                return;
            }
            case 25:
                // This static flag also disables the check in verifyIntegrity and the update path
                // of kind 24.
                CardTransferSession.sessionBusy = true;
                ((CardTransferSession) this.target).sendStep(1, 0, false);
                ((CardTransferSession) this.target).state = 1;
                return;
            case 26:
                // attemptCount holds the request mode the worker was started with; mode 2 (the
                // report) is sent again with the stored payload.
                if (((ServerReporter) this.target).attemptCount == 2) {
                    ((ServerReporter) this.target).sendReport(((ServerReporter) this.target).payload);
                }
                return;
            case 27:
                verifyIntegrity();
                return;
            case 28:
                // retries holds the request mode; mode 2 (the card payload) is sent again.
                if (((CardSession) this.target).retries == 2) {
                    ((CardSession) this.target).sendResult(((CardSession) this.target).pendingData);
                }
                return;
            // Any other kind, including negatives and values above 28, is treated as a
            // VcardDatabase target: after a schema upgrade the cards hash is written again.
            default:
                ((VcardDatabase) this.target).refreshSecurity();
                return;
        }
    }
}
