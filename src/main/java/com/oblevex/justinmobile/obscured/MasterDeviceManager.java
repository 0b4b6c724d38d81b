/*
 * Base for a device connection flow. startFlow resets the flags, has the subclass build and
 * configure its state machine, and starts the machine in IDLE. It then posts a RefreshTask after
 * three seconds on the main looper, asks the BLE service to connect to the scanned device's
 * address and registers a fresh broadcast receiver. finishWithError and cancel both unregister the
 * receiver, drop the mobile key and force the shared context back to IDLE. The error path reports
 * through failureHandler, while cancel also clears the callback, pending main-thread work and any
 * running protocol.
 */
package com.oblevex.justinmobile.obscured;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.oblevex.justinmobile.sdk.ble.JustinBleService;
import com.oblevex.justinmobile.sdk.exceptions.JustinException;
import com.oblevex.justinmobile.sdk.model.MobileKey;

import callbacks.FailureReporter;
import keys.BluetoothStateReceiver;
import tasks.RefreshTask;

/**
 * Base class of a connection flow with a device through the JustinBleService, driven by a state machine
 * and by the Bluetooth broadcasts it receives.
 */
public abstract class MasterDeviceManager implements BleConnectionSession {

    /**
     * Created in startFlow, so it is null until the first flow starts, which is why cancel checks
     * for null.
     */
    public Handler uiHandler;
    public BluetoothStateReceiver receiver;
    /**
     * Shared with the state handlers, which read its state, set its error and lastMessage, and
     * apply events to it.
     */
    public ErrorState stateContext;
    public StateMachine machine;
    public ConnectionCallback callback;
    public Protocol operation;

    public ScannedDevice keyProvider;

    /**
     * Holds the running and connected flags that subclasses check when broadcasts arrive.
     */
    public ConnectionConfig state;
    public final Logger log = LoggerFactory.getLogger(MasterDeviceManager.class);
    public Context context;
    public JustinBleService bleService;
    public MobileKey mobileKey;

    public final FailureReporter failureHandler = new FailureReporter(this, 14);

    public MasterDeviceManager(Context context, JustinBleService service, ScannedDevice keyProvider) {

        this.context = context;
        this.bleService = service;
        this.state = new ConnectionConfig();
        this.keyProvider = keyProvider;
        this.stateContext = new ErrorState();
    }

    public abstract void configureStates();

    public abstract void buildStateMachine();

    public abstract void handleBroadcast(@NonNull Intent intent);

    @Override
    public void startFlow(MobileKey mobileKey, int operationMode, ConnectionCallback callback) {

        this.state.setRunning(true);
        this.state.setConnected(false);

        this.mobileKey = mobileKey;
        this.callback = callback;

        this.operation = null;

        // Without a BLE service the flow ends at once with error 500, before any machine is built
        // or any receiver is registered.
        if (bleService == null) {

            finishWithError(new JustinException(500), false, false);

            return;
        }

        log.debug("Starting flow version ");

        // Building must come before configuring, because configureStates attaches handlers to
        // machine.
        buildStateMachine();
        configureStates();

        // The context is reset and set to IDLE before the machine starts, so no state or error
        // from an earlier flow carries over.
        stateContext.reset();
        stateContext.setState(ConnectionFsm.ConnectionState.IDLE);
        machine.start(true, stateContext);

        uiHandler = new Handler(context.getMainLooper());

        // The RefreshTask runs 3000 ms later unless the GATT-connected broadcast clears the
        // handler first.
        uiHandler.postDelayed(new RefreshTask(this, 22), 3000);

        // A missing device, a missing address or a failed connect request is handled as an
        // immediate disconnect. Only if the machine does not accept that event is error 400
        // reported, with the GATT connection closed.
        if (keyProvider == null || keyProvider.getAddress() == null
            || !bleService.connect(keyProvider.getAddress())) {

            if (!stateContext.apply(ConnectionFsm.ConnectionEvent.disconnect)) {

                finishWithError(new JustinException(400), true, false);
            }

        }

        // Any receiver left from an earlier flow is unregistered first, before the new one
        // replaces the field.
        this.unregisterReceiver();

        receiver = new BluetoothStateReceiver(this, 10);

        ProtocolFactory.registerReceiver(context, receiver);
    }

    /**
     * Any exception, such as for a receiver that was never registered, is caught and returned as
     * false, so callers can run this unconditionally.
     */
    public final boolean unregisterReceiver() {

        try {
            context.unregisterReceiver(receiver);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Force the finish of the current task
     *
     * @param error the exception that generated the end
     * @param fromBle whether the GATT connection is disconnected and closed as well
     * @param fromResponse passed on with the error to the failure handler
     */
    public final void finishWithError(JustinException error, boolean fromBle, boolean fromResponse) {

        mobileKey = null;

        this.unregisterReceiver();

        // The context is moved to IDLE directly with setState rather than by applying an event.
        AbstractOperation state = this.stateContext;
        if (state != null)
            state.setState(ConnectionFsm.ConnectionState.IDLE);

        if (fromBle) {

            log.debug("tryDisconnectGattIfConnected");
            // Disconnect and close failures are swallowed so that the failure below is still
            // reported.
            try {
                if(bleService != null) {
                    bleService.disconnect();
                    bleService.close();
                }
            }
            catch (Exception ex) {
                // ignored
            }
        }

        // The report comes last, after the receiver is gone and the state is IDLE.
        failureHandler.report(error, fromResponse);

    }

    /**
     * Set a new device for this service.
     *
     * @param newProvider the new device
     */
    @Override
    public void setKeyProvider(ScannedDevice newProvider) {

        keyProvider = newProvider;
    }

    /**
     * Method to Cancel current process
     */
    @Override
    public void cancel() {

        log.debug("Canceling MasterDeviceManager processes...");

        // Clearing running makes any later services-discovered broadcast only log a warning in
        // ConnectionManager.
        this.state.setRunning(false);
        this.state.setConnected(false);

        this.unregisterReceiver();

        this.callback = null;
        this.mobileKey = null;

        if (uiHandler != null)
            uiHandler.removeCallbacksAndMessages(null);

        this.log.debug("tryDisconnectGattIfConnected");
        try {
            if(bleService != null) {
                bleService.disconnect();
                bleService.close();
            }
        }
        catch (Exception ex) {
            // ignored
        }

        AbstractOperation state = this.stateContext;
        if (state != null)
            state.setState(ConnectionFsm.ConnectionState.IDLE);

        Protocol operation = this.operation;
        if (operation != null)
            operation.stop();

        this.log.debug("MasterDeviceManager processes cancelled");

    }

}
