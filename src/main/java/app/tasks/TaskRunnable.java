package app.tasks;

import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;

import androidx.appcompat.widget.r1_2;

import ble.QueueEntry;
import ble.ResponseCallback;

import callbacks.SharedCallback;

import camera.CaptureRequest;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;
import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.common.base.Preconditions;
import com.google.common.cache.RemovalNotification;
import com.google.common.cache.w1_2;
import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.SubscriberExceptionContext;
import com.lwansbrough.RCTCamera.MutableImage;
import com.lwansbrough.RCTCamera.RCTCameraModule;
import com.microsoft.codepush.react.CodePushNativeModule;
import com.polidea.rxandroidble.internal.RxBleLog;
import com.polidea.rxandroidble.internal.operations.Operation;
import com.polidea.rxandroidble.internal.serialization.ClientOperationQueueImpl;
import com.polidea.rxandroidble.internal.serialization.ConnectionOperationQueueImpl;
import com.polidea.rxandroidble.internal.util.OperationLogger;
import com.reactnativecommunity.asyncstorage.SerialExecutor;
import com.oblevex.justinmobile.obscured.e2_2;
import com.oblevex.justinmobile.obscured.g2_2;
import com.oblevex.justinmobile.obscured.p4_2;
import com.oblevex.justinmobile.sdk.ble.IJustinBleResultBaseCallbacks;
import com.oblevex.justinmobile.sdk.ble.IJustinBleResultCallbacks;
import com.oblevex.justinmobile.sdk.exceptions.JustinException;
import com.evrivo.developmentkit.z_2;
import com.transistorsoft.tsbackgroundfetch.BackgroundFetch;
import com.brivono.fs.trframework.d1_2;
import com.brivono.fs.trframework.m5_2;
import com.brivono.fs.trframework.n1_2;

import data.DatabaseSql;

import errors.GattErrors;

import events.EventSubscriber;

import executor.ListenerExecutor;

import fetch.StartTaskCommand;

import groovy.lang.GroovyRuntimeException;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;

import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CoroutineDispatcher;

import linked.MapNode;
import linked.NodeDeque;

import org.apache.groovy.util.concurrent.concurrentlinkedhashmap.ConcurrentLinkedHashMap;

import scan.ScanHandler;

import rx.Scheduler;
import rx.Subscription;

// Runs one of several small jobs; kind selects the job, owner and payload are its inputs.
public final class TaskRunnable implements Runnable {
   public final int kind;
   public final Object payload;
   public final Object owner;

   public TaskRunnable(Object owner, Object payload, int kind) {
      this.kind = kind;
      this.owner = owner;
      this.payload = payload;
   }

   @Override
   public final void run() {
      InputStreamReader reader;
      BufferedReader bufferedReader;
      String line;
      OutputStream output;
      int len;
      switch(this.kind) {
      case 0: {
         Task task;
         try {
            // Runs the continuation on the finished task's result; getResult rethrows a task
            // failure wrapped in RuntimeExecutionException, which is unwrapped below so listeners
            // see the original exception.
            task = ((SuccessContinuation)((SuccessContinuationListener)this.owner).continuation).then(((Task)this.payload).getResult());
         } catch (RuntimeExecutionException e) {
            // A cause that is an Error or other non-Exception Throwable cannot be passed to
            // onFailure, so the wrapper itself is reported.
            if (e.getCause() instanceof Exception) {
               ((SuccessContinuationListener)this.owner).onFailure((Exception)e.getCause());
            } else {
               ((SuccessContinuationListener)this.owner).onFailure(e);
            }

            return;
         } catch (CancellationException e) {
            ((SuccessContinuationListener)this.owner).onCanceled();
            return;
         } catch (Exception e) {
            ((SuccessContinuationListener)this.owner).onFailure(e);
            return;
         }

         // A continuation must return a Task; null is reported as a failure instead of throwing
         // here.
         if (task == null) {
            ((SuccessContinuationListener)this.owner).onFailure(new NullPointerException("Continuation returned null"));
         } else {
            // The owner listens for success, failure and cancellation of the returned task, so its
            // outcome is forwarded whichever way it ends.
            ListenerExecutor executor = TaskExecutors.a;
            task.addOnSuccessListener(executor, (SuccessContinuationListener)this.owner);
            task.addOnFailureListener(executor, (SuccessContinuationListener)this.owner);
            task.addOnCanceledListener(executor, (SuccessContinuationListener)this.owner);
         }

         return;
      }
      // Completes the task with the callable's value; Throwables that are not Exceptions are
      // wrapped so setException always receives an Exception.
      case 1:
         try {
            ((CompletableTask)this.payload).setResult(((Callable)this.owner).call());
         } catch (Exception e) {
            ((CompletableTask)this.payload).setException(e);
         } catch (Throwable e) {
            ((CompletableTask)this.payload).setException(new RuntimeException(e));
         }
         break;
      case 2: {
         // Copies the popup state into the field after the static call, so that call still sees
         // the old value of i.
         boolean popupShowing = ((AutoCompleteTextView)this.payload).isPopupShowing();
         com.google.android.material.textfield.g_2.e((com.google.android.material.textfield.g_2)((r1_2)this.owner).b, popupShowing);
         ((com.google.android.material.textfield.g_2)((r1_2)this.owner).b).i = popupShowing;
         break;
      }
      case 3:
         ((w1_2)this.owner).b.onRemoval((RemovalNotification)this.payload);
         break;
      case 4:
         try {
            ((EventSubscriber)this.owner).invokeSubscriber(this.payload);
            break;
         } catch (InvocationTargetException e) {
            // A subscriber failure goes to the bus's exception handler; a failure inside that
            // handler is only logged, so one bad subscriber or handler never stops event delivery.
            EventBus bus = ((EventSubscriber)this.owner).bus;
            Throwable cause = e.getCause();
            EventSubscriber subscriber = (EventSubscriber)this.owner;
            Object event = this.payload;
            SubscriberExceptionContext context = new SubscriberExceptionContext(subscriber.bus, event, subscriber.target, subscriber.method);
            Objects.requireNonNull(bus);
            Preconditions.checkNotNull(cause);
            Preconditions.checkNotNull(context);
            try {
               bus.exceptionHandler.handleException(cause, context);
            } catch (Throwable handlerError) {
               EventBus.logger.log(Level.SEVERE,
                     String.format(Locale.ROOT, "Exception %s thrown while handling exception: %s", handlerError, cause), handlerError);
            }
            break;
         }
      case 5: {
         RCTCameraModule cameraModule = ((CaptureRequest)this.owner).module;
				cameraModule.processImage(new MutableImage((byte[]) this.payload), ((CaptureRequest) this.owner).options, ((CaptureRequest) this.owner).promise);
         break;
      }
      case 6:
         ((Activity)this.payload).recreate();
         break;
      case 7:
         try {
            ((ReactInstanceManager)this.payload).recreateReactContextInBackground();
            ((CodePushNativeModule)this.owner).mCodePush.d();
            break;
         } catch (Exception e) {
            ((CodePushNativeModule)this.owner).loadBundleLegacy();
            break;
         }
      case 8:
         // Worker loop that never returns: operations run one at a time, and an interrupt is
         // logged and the loop goes on taking entries.
         while(true) {
            try {
               while(true) {
                  QueueEntry entry = (QueueEntry)((PriorityBlockingQueue)((ClientOperationQueueImpl)this.owner).a.b).take();
                  Operation operation = entry.operation;
                  long startTime = System.currentTimeMillis();
                  OperationLogger.logOperationStarted(operation);
                  SharedCallback semaphore = new SharedCallback(12);
                  Subscription subscription = entry.run(semaphore, (Scheduler)this.payload);
                  entry.emitter.setSubscription(subscription);
                  // Blocks until the running operation releases the semaphore, so the next entry
                  // is not taken before this one finishes.
                  semaphore.awaitRelease();
                  OperationLogger
										.logOperationFinished(operation, startTime, System.currentTimeMillis());
               }
            } catch (InterruptedException e) {
               RxBleLog.e(e, "Error while processing client operation queue");
            }
         }
      case 9: {
         // Same one-at-a-time loop as case 8, but it ends once the queue's flag f is cleared.
         while(((ConnectionOperationQueueImpl)this.owner).f) {
            try {
               QueueEntry entry = (QueueEntry)((PriorityBlockingQueue)((ConnectionOperationQueueImpl)this.owner).d.b)
								.take();
               Operation operation = entry.operation;
               long startTime = System.currentTimeMillis();
               OperationLogger.logOperationStarted(operation);
               SharedCallback semaphore = new SharedCallback(12);
               Subscription subscription = entry.run(semaphore, (Scheduler)this.payload);
               entry.emitter.setSubscription(subscription);
               semaphore.awaitRelease();
               OperationLogger
								.logOperationFinished(operation, startTime, System.currentTimeMillis());
            } catch (InterruptedException e) {
               ConnectionOperationQueueImpl interruptedQueue = (ConnectionOperationQueueImpl)this.owner;
               // An interrupt after f was cleared is the expected shutdown path; f is read under
               // the queue's lock and ends the loop without logging.
               synchronized (interruptedQueue) {
                  if (!((ConnectionOperationQueueImpl)this.owner).f) {
                     break;
                  }
               }

               RxBleLog.e(e, "Error while processing connection operation queue");
            }
         }

         // Fail every operation still waiting once the queue has stopped
         ConnectionOperationQueueImpl queue = (ConnectionOperationQueueImpl)this.owner;
         // Entries still queued after the loop stops never run; each emitter is failed with the
         // queue's stored error g so no caller waits forever.
         synchronized (queue) {
            while(!((PriorityBlockingQueue)queue.d.b).isEmpty()) {
               ((QueueEntry)((PriorityBlockingQueue)queue.d.b)
									.poll()).emitter
								.onError(queue.g);
            }
         }

         RxBleLog.d("Terminated.");
         return;
      }
      case 10:
         // scheduleNext runs in finally so the serial executor moves to its next task even if this
         // one throws.
         try {
            ((Runnable)this.payload).run();
         } finally {
            ((SerialExecutor)this.owner).scheduleNext();
         }
         break;
      case 11: {
         Continuation continuation = (Continuation)this.payload;
         ImageView imageView = (ImageView)this.owner;
         Result.Companion companion = Result.Companion;
         continuation.resumeWith(Result.constructor_impl(imageView));
         break;
      }
      case 12: {
         // Callbacks are delivered at most once: the field is cleared after use, and a later
         // result finds null and does nothing.
         IJustinBleResultBaseCallbacks callbacks = ((g2_2)this.owner).i;
         if (callbacks != null) {
            if (callbacks instanceof IJustinBleResultCallbacks) {
               IJustinBleResultCallbacks resultCallbacks = (IJustinBleResultCallbacks)callbacks;
               resultCallbacks.onSuccess(((p4_2)this.payload).a_5());
            }

            ((g2_2)this.owner).i = null;
         }
         break;
      }
      case 13:
         try {
            if (((g2_2)this.owner).i != null) {
               ((g2_2)this.owner).i.onFailure((JustinException)this.payload);
            }
            break;
         } finally {
            // Every error code except 401 also runs d() and calls a() on the connection, if one
            // exists; 401 skips both.
            if (((JustinException)this.payload).getErrorCode() != 401) {
               ((g2_2)this.owner).d();
               e2_2 connection = ((g2_2)this.owner).g;
               if (connection != null) {
                  connection.a();
               }
            }

         }
      case 14:
         // Reports the scan result while holding the scanner's lock d.
         synchronized (((z_2) ((ScanHandler) this.owner).scanner).d) {
            z_2
					.h(z_2.v, ((ScanResult) this.payload).getDevice(),
							((ScanResult) this.payload).getRssi(),
							((ScanResult) this.payload).getScanRecord().getBytes());
            break;
         }
      case 15:
         synchronized((AtomicBoolean)this.payload) {
            // compareAndSet makes the flag go from false to true once; only that first change
            // wakes a waiter, later calls do nothing.
            if (((AtomicBoolean)this.payload).compareAndSet(false, true)) {
               ((AtomicBoolean)this.payload).notify();
            }
            break;
         }
      case 16: {
         StartTaskCommand command = (StartTaskCommand)this.owner;
         command.headlessTask.invokeStartTask((ReactContext)this.payload, command.taskConfig);
         break;
      }
      case 17:
         ((com.transistorsoft.tsbackgroundfetch.b_2)this.owner).b.c((List)this.payload);
         break;
      case 18: {
         BackgroundFetch backgroundFetch = BackgroundFetch.getInstance(((Context)this.payload).getApplicationContext());
         Context context = backgroundFetch.a_3;
         SharedCallback callback = new SharedCallback(backgroundFetch, 16);
         BackgroundFetch.getThreadPool().execute(new com.transistorsoft.tsbackgroundfetch.b_2(context, callback));
         break;
      }
      case 19:
         // Without a GATT handle the read fails at once with a not-connected error; a false return
         // from readCharacteristic is reported as a failure too.
         if (((m5_2)this.owner).b == null) {
            m5_2.i((m5_2)this.owner,
               (BluetoothGattCharacteristic)this.payload, GattErrors.notConnected());
         } else {
            Objects.toString(((BluetoothGattCharacteristic)this.payload).getUuid());
            boolean result = ((m5_2) this.owner).b
															.readCharacteristic((BluetoothGattCharacteristic) this.payload);
            if (!result) {
               m5_2.i((m5_2)this.owner,
                  (BluetoothGattCharacteristic)this.payload, GattErrors.operationFailed("readCharacteristic"));
            }
         }
         break;
      case 20: {
         m5_2 session = (m5_2)this.owner;
         try {
            BluetoothGatt gatt = session.b;
            if (gatt != null) {
               // Failures in either step are swallowed so the response callback is still tried
               // after a failed priority request.
               gatt.requestConnectionPriority(1);
            }
         } catch (Exception e) {
            // ignored
         }
         ResponseCallback response = (ResponseCallback)this.payload;
         if (response != null) {
            try {
               n1_2.e0((d1_2)response.callback);
            } catch (Exception e) {
               // ignored
            }
         }
         break;
      }
      case 21:
         ((CancellableContinuation)this.owner).resumeUndispatched((CoroutineDispatcher)this.payload,
            Unit.INSTANCE);
         break;
      case 22: {
         NodeDeque temp = ((ConcurrentLinkedHashMap)this.owner).d;
         MapNode node = (MapNode)this.payload;
         // The node leaves the deque d first, then l is called with it.
         if (temp.containsNode(node)) {
            temp.removeNode(node);
         }
         ((ConcurrentLinkedHashMap)this.owner).l((MapNode)this.payload);
         break;
      }
      case 23:
         // Copies the stream in 8 KB chunks to the end; with a null output the input is still read
         // and dropped. I/O errors become GroovyRuntimeException.
         byte[] buffer = new byte[8192];

         try {
            while((len = ((InputStream)this.payload).read(buffer)) != -1) {
               if ((output = (OutputStream)this.owner) != null) {
                  output.write(buffer, 0, len);
               }
            }
            break;
         } catch (IOException temp) {
            throw new GroovyRuntimeException("exception while dumping process stream", temp);
         }
      default:
         // Reads the stream line by line, adding "\n" after each; as in case 23, the input is read
         // to the end even when there is no Appendable.
         reader = new InputStreamReader((InputStream)this.payload);
         bufferedReader = new BufferedReader(reader);

         try {
            while((line = bufferedReader.readLine()) != null) {
               if ((Appendable)this.owner != null) {
                  ((Appendable)this.owner).append(line);
                  ((Appendable)this.owner).append("\n");
               }
            }
            break;
         } catch (IOException temp) {
            throw new GroovyRuntimeException("exception while reading process stream", temp);
         }
      }

   }

  // The unused last parameter only selects this (payload, owner) argument order.
  public TaskRunnable(Object payload, Object owner, int kind, DatabaseSql marker) {
			this.kind = kind;
			this.payload = payload;
			this.owner = owner;
  }

  /**
   * Stream copy job (kind 23): the input is buffered and written to output, which may be null.
   */
  public TaskRunnable(InputStream stream, OutputStream output) {
    this.kind = 23;
    this.payload = new BufferedInputStream(stream);
    this.owner = output;
  }
}
