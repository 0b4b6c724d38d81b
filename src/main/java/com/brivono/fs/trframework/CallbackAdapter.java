/*
 * Routes each callback interface it implements to a different kind of delegate. The method that is
 * called decides what delegate is cast to, so an instance serves only the interfaces that match
 * the object it was built with, and a mismatch throws ClassCastException. The broker-session paths
 * move a TRBrokerSession from connected to service discovery and handle the prepare-command
 * response. The power paths chain a Bluetooth power-off into a power-on and report the cycle, and
 * the remaining methods forward, wrap or ignore their input.
 */
package com.brivono.fs.trframework;

import android.bluetooth.BluetoothDevice;

import java.util.Collection;
import java.util.Objects;
import java.util.UUID;

import org.codehaus.groovy.reflection.ClassInfo;
import org.codehaus.groovy.util.ManagedConcurrentLinkedQueue;

import rx.exceptions.OnErrorNotImplementedException;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.FuncN;

import com.evrivo.developmentkit.AppPrefs;
import com.evrivo.developmentkit.CommandBuilder;
import mode.ServiceDiscoveryCallback;
import app.utils.BleResponse;

// Adapts a single delegate to several callback interfaces.
public final class CallbackAdapter implements CompletionCallback,
        ActionCallback,
        DataCallback,
        DeviceCallback,
        UUBluetoothPowerManager.PowerOnDelegate,
        UUBluetoothPowerManager.PowerOffDelegate,
        ScanResultParser,
        FuncN,
        Action1 {
    /**
     * Its type depends on the method: SessionConnectListener, PrepareCommandCallback, Func0,
     * PowerManagerBase, another CallbackAdapter, FoundDeviceListener or
     * ManagedConcurrentLinkedQueue.
     */
    public Object delegate;

    public CallbackAdapter(Object delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onFinished() {
        // A cancel asked for during the connect wins: finishCancel runs and no discovery starts.
        SessionConnectListener startCallback = (SessionConnectListener) this.delegate;
        TRBrokerSession session = startCallback.owner;
        if (session.cancelRequested) {
            UUID uuid = TRBrokerSession.SERVICE_UUID;
            session.finishCancel();
            return;
        }

        long timeout = startCallback.timeout;
        session.updateStage(3);

        // Record connection and service discovery timing.
        BrokerSessionTimings timings = session.context.timings;
        timings.connectTime.stop(true);
        timings.serviceDiscoveryAttempts++;
        timings.serviceDiscoveryTime.start();

        DeviceAdvertisement device = session.device;
        ServiceDiscoveryCallback discoveryCallback = new ServiceDiscoveryCallback(session, timeout);
        // Mirrors GattManager.discoverServices with the session's timeout, but with a
        // ServiceDiscoveryCallback bound to this session. When no manager is returned, nothing
        // here starts discovery.
        GattManager bluetoothGattManager = BluetoothHelper.getOrCreateSession(device);
        if (bluetoothGattManager != null) {
            String bucketName = bluetoothGattManager.bucketName("UUBluetoothServiceDiscoveryWatchdogBucket");
            bluetoothGattManager.serviceDiscoveryTask = new ChainedCallback(bluetoothGattManager,
                    bucketName, discoveryCallback, 1);
            UUTimer.start(bucketName, timeout, bluetoothGattManager.framework,
                    new TimerExpiryHandler(bluetoothGattManager, 6));
            AppPrefs.dispatch(new BluetoothGattTask(bluetoothGattManager, 2));
        }
    }

    @Override
    public final void onResponse(int status, byte[] data) {
        // A nonzero status fails the caller with that status unchanged; for example, status 5
        // reaches failWithCode as 5.
        if (status != 0) {
            TRBrokerSession.failWithCode(((PrepareCommandCallback) this.delegate).callback, status);
            return;
        }
        TRBrokerSession session = ((PrepareCommandCallback) this.delegate).session;
        UUID uuid = TRBrokerSession.SERVICE_UUID;
        if (data != null) {
            SessionState state = session.sessionState;
            // stateConfirmed is set only while connectionState is 1, but the device counter is
            // refreshed from the response in every case.
            if (1 == state.connectionState) {
                state.stateConfirmed = true;
            }
            state.deviceCounter = CommandBuilder.readNumber(1, data, 2);
            long counter = session.sessionState.deviceCounter;
            // Success reports status, which is 0 on this path.
            TRBrokerSession.notifyResult(((PrepareCommandCallback) this.delegate).callback, status);
            return;
        }
        // A zero status without data still fails, with the code that resolveErrorCode derives.
        int code = session.resolveErrorCode(39679);
        TRBrokerSession.failWithCode(((PrepareCommandCallback) this.delegate).callback, code);
    }

    @Override
    public final Object call(Object... args) {
        // FuncN adapter for a Func0: a call with any argument, such as call(x), throws rather than
        // dropping the argument.
        if (args.length != 0) {
            throw new IllegalArgumentException("Func0 expecting 0 arguments.");
        }
        return ((Func0) this.delegate).call();
    }

    @Override
    public final void onBluetoothPoweredOff(boolean success) {
        Class<UULogConfig> cls = UULogConfig.class;
        if (success) {
            PowerManagerBase powerManager = (PowerManagerBase) this.delegate;
            // The power-on adapter wraps this adapter, so onBluetoothPoweredOn reaches the manager
            // as delegate.delegate.
            CallbackAdapter powerOnDelegate = new CallbackAdapter(this);
            Objects.requireNonNull(powerManager);
            try {
                powerManager.powerOnDelegate = powerOnDelegate;
                // If the state is already reached, success is reported at once. Otherwise the
                // adapter is enabled: a refused enable reports failure, and an accepted one
                // records powerState 2 with no report made here.
                if (!powerManager.waitForState(12)) {
                    boolean enabled = powerManager.bluetoothAdapter.enable();
                    int logLevel = UULogConfig.logLevel;
                    if (!enabled) {
                        powerManager.setPowerOn(false);
                    } else {
                        powerManager.powerState = 2;
                    }
                } else {
                    int logLevel = UULogConfig.logLevel;
                    powerManager.setPowerOn(true);
                }
            } catch (Exception e) {
                int logLevel = UULogConfig.logLevel;
                synchronized (cls) {
                }
                powerManager.setPowerOn(false);
            }
        } else {
            PowerManagerBase powerManager = (PowerManagerBase) this.delegate;
            Objects.requireNonNull(powerManager);
            try {
                UUBluetoothPowerManager.PowerCycleDelegate cycleDelegate = powerManager.powerCycleDelegate;
                // Without a cycle delegate the failed cycle is reported to no one.
                if (cycleDelegate != null) {
                    cycleDelegate.onBluetoothPoweredCycled(false);
                }
            } catch (Exception e) {
                int logLevel = UULogConfig.logLevel;
                synchronized (cls) {
                }
            }
        }
    }

    @Override
    public final void onBluetoothPoweredOn(boolean success) {
        // Unwrapped twice because this delegate is the adapter built in onBluetoothPoweredOff; the
        // power-on result passes straight to the cycle delegate.
        PowerManagerBase manager = (PowerManagerBase) ((CallbackAdapter) this.delegate).delegate;
        Objects.requireNonNull(manager);
        try {
            UUBluetoothPowerManager.PowerCycleDelegate cycleDelegate = manager.powerCycleDelegate;
            if (cycleDelegate != null) {
                cycleDelegate.onBluetoothPoweredCycled(success);
            }
        } catch (Exception e) {
            int logLevel = UULogConfig.logLevel;
            synchronized (UULogConfig.class) {
            }
        }
    }

    public CallbackAdapter() {
        this.delegate = new ManagedConcurrentLinkedQueue<>(ClassInfo.l);
    }

    @Override
    public final void call(Object obj) {
        // Rx error action: rethrows the error wrapped, so an unhandled error surfaces instead of
        // vanishing.
        Throwable th = (Throwable) obj;
        throw new OnErrorNotImplementedException(th);
    }

    @Override
    public final void onSessionUpdate(TRBrokerSession session) {
        UUID uuid = TRBrokerSession.SERVICE_UUID;
    }

    @Override
    public final void onCompleted(PeripheralBase peripheral, BleResponse result) {
        ((FoundDeviceListener) this.delegate).next.onCompleted(peripheral, result);
    }

    @Override
    public final PeripheralBase parseScanResult(BluetoothDevice bluetoothDevice, int rssi, byte[] scanData) {
        return new PeripheralBase(bluetoothDevice, rssi, scanData);
    }

    /**
     * Works only on an adapter built with the no-argument constructor, whose delegate is the
     * queue.
     */
    public final Collection values() {
        return ((ManagedConcurrentLinkedQueue) this.delegate).values();
    }
}
