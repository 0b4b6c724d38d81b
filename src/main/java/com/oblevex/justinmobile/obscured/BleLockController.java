/*
 * Runs one lock-opening attempt over BLE. handleStartOpening binds JustinBleService, sets the BLE
 * feature flag that isRunning reads, posts a timeout on a main-looper Handler and starts a
 * BleScanner with a LockOpeningCallback. connectPeripheral hands a scanned device and key to a
 * BleConnectionSession. Errors reach the callbacks through handleError, which posts onto that
 * Handler. finishExecutionTasks undoes the service binding, the flag, the pending handler tasks
 * and the scan. TimeoutTask, LockOpeningCallback, ConnectedCallback and BleServiceConnection are
 * all given this controller, and its public fields hold the state they share.
 */
package com.oblevex.justinmobile.obscured;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.oblevex.justinmobile.sdk.ble.IJustinBleMobileKeyRetriever;
import com.oblevex.justinmobile.sdk.ble.IJustinBleResultBaseCallbacks;
import com.oblevex.justinmobile.sdk.ble.JustinBleService;
import com.oblevex.justinmobile.sdk.common.LockOpeningParams;
import com.oblevex.justinmobile.sdk.exceptions.JustinException;
import com.oblevex.justinmobile.sdk.model.MobileKey;
import connection.ConnectedCallback;
import justin.session.BleServiceConnection;
import justin.session.LifecycleCallbacks;
import justin.session.TimeoutTask;
import app.tasks.TaskRunnable;

public class BleLockController {
  public final Context context;
  /**
   * Set to null in finishExecutionTasks; connectPeripheral passes it to ConnectionRegistry when
   * opening a connection.
   */
  public JustinBleService bleService;
  public final Logger logger = LoggerFactory.getLogger(BleLockController.class);
  public LockOpeningParams defaultLockOpeningParams =
      new LockOpeningParams.Builder().setOpeningMode(0).build();
  public IJustinBleResultBaseCallbacks callbacks;
  public IJustinBleMobileKeyRetriever mobileKeyRetriever;
  public BleScanner scanner;
  public BleConnectionSession connector;
  /**
   * Bound to the main looper on each start; handleError posts on it, so it must exist before any
   * error is reported.
   */
  public Handler handler;
  /**
   * Set to 3 when scanning starts; isTimeoutPending compares against that value.
   */
  public int state;

  public BleLockController(@NonNull final Context context)
      throws JustinException {
    this.context = context;
    if (bleService != null) {
      final Application application = bleService.getApplication();
      if (application != null) {
        LifecycleRegistrar.registerCallbacks(application, new LifecycleCallbacks(this, 0));
      }
    }
    // Throws whatever error the permission check returns, so construction fails instead of
    // yielding a controller.
    final JustinException error = PermissionChecker.checkPermissions(this.context);
    if (error != null) {
      throw error;
    }
  }

  /**
   * Triggers the interaction with the locker.
   */
  public void handleStartOpening(@NonNull final IJustinBleMobileKeyRetriever mobileKeyRetriever,
      @NonNull final IJustinBleResultBaseCallbacks callbacks,
      @NonNull final LockOpeningParams params) {
    logger.debug("<START>");
    // A second start while the BLE flag is still set is refused with error 401 and the running
    // attempt is left alone. The handler and callbacks are only filled in when no handler exists
    // yet, so that handleError has somewhere to post.
    if (isRunning()) {
      if (handler == null) {
        this.callbacks = callbacks;
        this.handler = new Handler(context.getMainLooper());
      }
      handleError(new JustinException(401));
      return;
    }
    final Intent gattServiceIntent = new Intent(context, JustinBleService.class);
    // BIND_AUTO_CREATE creates the service if needed; serviceConnection receives the binding.
    context.bindService(gattServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

    this.callbacks = callbacks;
    this.mobileKeyRetriever = mobileKeyRetriever;
    this.handler = new Handler(context.getMainLooper());

    // From here isRunning reports true until finishExecutionTasks clears the flag.
    synchronized (this) {
      FeatureFlags.setEnabled(FeatureFlags.Feature.BLE, true);
      final JustinException error = PermissionChecker.requirePermissions(context);
      if (error != null) {
        handleError(error);
        return;
      }
      // Handler delays are in milliseconds, so TimeoutTask fires after 10 s unless
      // finishExecutionTasks removes it first.
      this.handler.postDelayed(new TimeoutTask(this, 0), 10000);
      state = 3;

      // A JustinException is reported unchanged; any other exception becomes error 400.
      try {
        executeScanning(params);
      } catch (JustinException error1) {
        handleError(error1);
      } catch (Exception ex) {
        handleError(new JustinException(400));
      }
    }
  }

  public final void executeScanning(@NonNull final LockOpeningParams params) throws JustinException {
    logger.debug("<EXECUTE_SCANNING>");
    scanner = new BleScanner(context);
    scanner.startScan(10000, new LockOpeningCallback(this, params));
  }

  public static void connectPeripheral(final BleLockController controller, @NonNull final Context context,
      @NonNull final ScannedDevice device, final MobileKey key) {
    // Only logs when the flag is already cleared, so a call arriving after finishExecutionTasks
    // starts no connection.
    if (!controller.isRunning()) {
      controller.logger.debug("Executed executeConnectPeripheral when Running = false");

    } else {
      controller.logger.debug(new StringBuilder("<CONNECTING> - ").append(device.getAddress()).toString());
      controller.connector = ConnectionRegistry.getConnection(context, controller.bleService, device);
      controller.connector.startFlow(key, 3, new ConnectedCallback(controller, context, device, key));
    }
  }

  public final void handleError(final JustinException error) {
    logger.error(error.getLocalizedMessage());
    // The error is delivered later on the main looper, not on the calling thread; a null handler
    // here would throw.
    handler.post(new TaskRunnable(this, error, 13));
  }

  public final void finishExecutionTasks() {
    logger.debug("finishExecutionTasks");
    // Disconnect comes first, while the service reference is still held.
    if (bleService != null) {
      bleService.disconnect();
    }
    try {
      // unbindService throws an IllegalArgumentException, a RuntimeException, when nothing is
      // bound, for example on a second cleanup; the finally block drops the reference either way.
      context.unbindService(serviceConnection);
    } catch (RuntimeException e) {
      logger.debug("Service not registered");
    } finally {
      bleService = null;
    }
    FeatureFlags.setEnabled(FeatureFlags.Feature.BLE, false);
    if (handler != null) {
      // A null token removes every pending runnable and message, including the timeout task and
      // error posts not yet run.
      handler.removeCallbacksAndMessages(null);
    }
    if (scanner != null) {
      scanner.stop();
    }
  }

  /**
   * The connection to the JustinBleService.
   */
  public final BleServiceConnection serviceConnection = new BleServiceConnection(this);

  /** Whether the scan's timeout is still ahead: the opening is still in its scanning state. */
  public final boolean isTimeoutPending() {
    return state == 3;
  }

  public final boolean isRunning() {
    return FeatureFlags.isEnabled(FeatureFlags.Feature.BLE);
  }
}
