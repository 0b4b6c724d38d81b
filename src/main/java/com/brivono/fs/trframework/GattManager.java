/*
 * Drives one peripheral's BluetoothGatt client. Each operation stores its completion callback,
 * either in a per-kind map keyed by lowercase UUID or in a single field. It then arms a UUTimer
 * watchdog named after the peripheral identifier and hands the platform call to a worker through
 * AppPrefs.dispatch. A platform result, a watchdog or the end of the connection later takes the
 * callback out of its slot before calling it, so a second completion finds the slot empty. Stack
 * events reach the manager through gattCallback, and handleDisconnected resets the connection
 * flags after failing everything pending.
 */
package com.brivono.fs.trframework;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;

import app.ble.GattCallbackRouter;
import app.utils.BleResponse;
import com.evrivo.developmentkit.AppPrefs;
import failure.FailureInfo;

// Owns GATT callbacks, watchdogs, and queued GATT task dispatch.
public final class GattManager {
    /**
     * Taken and cleared by closeGatt before it is called with the close result.
     */
    public DeviceCallback closeCallback;
    /**
     * Result reported for a disconnect asked for through scheduleDisconnect. handleDisconnected
     * uses it when no explicit error is given, then resets it to null.
     */
    public BleResponse disconnectError;
    /**
     * Duration of the disconnect watchdog; connect sets it, and it is 0 before the first connect.
     */
    public long timeout = 0L;
    /**
     * Notification handlers by characteristic key. Unlike the other maps, an entry is not removed
     * when its handler is called, only when notifications are turned off.
     */
    public final HashMap changeCallbacks = new HashMap<>();
    public final HashMap notifyCallbacks = new HashMap<>();
    public final HashMap indicateCallbacks = new HashMap<>();
    /**
     * One-shot completion slots keyed by characteristicKey or descriptorKey. A second operation on
     * the same UUID replaces the earlier callback, which then never runs.
     */
    public final HashMap readCallbacks = new HashMap<>();
    public final HashMap writeCallbacks = new HashMap<>();
    public final HashMap descriptorCallbacks = new HashMap<>();
    /**
     * The characteristic or descriptor of each pending entry, by the same key, so a watchdog can
     * complete an entry the stack never answered.
     */
    public final HashMap targets = new HashMap<>();
    public GattCallbackRouter gattCallback;
    /**
     * Null while no connection is open. The worker-side steps check it and fail their operation
     * with notConnected when it is null.
     */
    public BluetoothGatt gatt;
    /**
     * Single-slot operations: a new request overwrites the callback of one still pending.
     */
    public ChainedCallback serviceDiscoveryTask;
    public MultiCallback rssiCallback;
    public ChainedCallback rssiTask;
    public TaskDispatcher pendingTask;
    /**
     * Its identifier prefixes each timer name this manager builds, which is what checkWatchdogs
     * matches on.
     */
    public PeripheralBase framework;
    /**
     * The names the UU callers use for the pending maps; they are the same maps.
     */
    public final HashMap pendingReads = readCallbacks;
    public final HashMap pendingWrites = writeCallbacks;
    public final HashMap pendingNotifications = notifyCallbacks;
    public final HashMap pendingDescriptors = descriptorCallbacks;
    /**
     * Identifier of the peripheral, kept for log lines of the watchdogs.
     */
    public String key;
    /**
     * Characteristic whose notification descriptor is being written; the descriptor result
     * completes the notify-state change of this characteristic.
     */
    public BluetoothGattCharacteristic target;
    /**
     * Waits for the result of the pending MTU request.
     */
    public CharacteristicCallback mtuCallback;
    /**
     * Told when the link comes up and when it goes down; cleared once it went down.
     */
    public SessionStateListener connectionListener;
    /**
     * True once the link came up, so a drop before that is reported as a failed connect.
     */
    public boolean connected;
    /**
     * True once a disconnect was asked for, so the drop it causes is not reported as a failure.
     */
    public boolean disconnectRequested;

    /**
     * key falls back to null when no peripheral is given. The router is built with this manager so
     * that stack events reach it.
     */
    public GattManager(PeripheralBase process) {
        this.framework = process;
        this.key = process != null ? process.getIdentifier() : null;
        this.gattCallback = new GattCallbackRouter(this);
    }

    /**
     * Renders a GATT status for logs. For example, 133 gives "GattError (133)", and a code with no
     * name, such as 4, gives "Unknown-4 (4)".
     */
    public static String formatGattStatus(GattManager bluetoothGattManager, int i) {
        Objects.requireNonNull(bluetoothGattManager);
        Locale locale = Locale.US;
        Object[] args = new Object[2];
        String statusName = null;
        if (i == 0) {
            statusName = "Success";
        } else if (i == 2) {
            statusName = "ReadNotPermitted";
        } else if (i == 3) {
            statusName = "WriteNotPermitted";
        } else if (i == 5) {
            statusName = "InsufficientAuthentication";
        } else if (i == 6) {
            statusName = "RequestNotSupported";
        } else if (i == 7) {
            statusName = "InvalidOffset";
        } else if (i == 13) {
            statusName = "InvalidAttributeLength";
        } else if (i == 15) {
            statusName = "InsufficientEncryption";
        } else if (i == 19) {
            statusName = "DisconnectedByPeripheral";
        } else if (i == 133) {
            statusName = "GattError";
        } else if (i == 143) {
            statusName = "ConnectionCongested";
        } else if (i == 257) {
            statusName = "Failure";
        }
        if (statusName == null) {
            statusName = String.format(locale, "Unknown-%d", Integer.valueOf(i));
        }
        args[0] = statusName;
        args[1] = Integer.valueOf(i);
        return String.format(locale, "%s (%d)", args);
    }

    /**
     * Looks up and removes the entry before calling it. A watchdog firing after the real result,
     * or the reverse, then finds no entry and calls nothing.
     */
    public static void completeRead(GattManager bluetoothGattManager, BluetoothGattCharacteristic bleCharacteristic, BleResponse convenienceCallback) {
        CharacteristicCallback callback = (CharacteristicCallback) bluetoothGattManager.readCallbacks.get(bluetoothGattManager.characteristicKey(bleCharacteristic));
        bluetoothGattManager.readCallbacks.remove(bluetoothGattManager.characteristicKey(bleCharacteristic));
        bluetoothGattManager.invokeCharacteristicCallback(callback, bleCharacteristic, convenienceCallback);
    }

    /**
     * The slot is nulled before the call, so the discovery watchdog and the stack result cannot
     * both deliver.
     */
    public static void completeServiceDiscovery(GattManager bluetoothGattManager, BleResponse convenienceCallback) {
        ChainedCallback task = bluetoothGattManager.serviceDiscoveryTask;
        bluetoothGattManager.serviceDiscoveryTask = null;
        bluetoothGattManager.invokeCallback(task, convenienceCallback);
    }

    public static void completeChange(GattManager bluetoothGattManager, BluetoothGattCharacteristic bleCharacteristic, BleResponse convenienceCallback) {
        CharacteristicCallback callback = (CharacteristicCallback) bluetoothGattManager.notifyCallbacks.get(bluetoothGattManager.characteristicKey(bleCharacteristic));
        bluetoothGattManager.notifyCallbacks.remove(bluetoothGattManager.characteristicKey(bleCharacteristic));
        bluetoothGattManager.invokeCharacteristicCallback(callback, bleCharacteristic, convenienceCallback);
    }

    /**
     * Calls the callback directly and catches what it throws, so failPending can go on with the
     * remaining entries.
     */
    public static void completeDescriptor(GattManager bluetoothGattManager, BluetoothGattDescriptor bleDescriptor, BleResponse convenienceCallback) {
        DescriptorCallback callback = (DescriptorCallback) bluetoothGattManager.descriptorCallbacks.get(bluetoothGattManager.descriptorKey(bleDescriptor));
        bluetoothGattManager.descriptorCallbacks.remove(bluetoothGattManager.descriptorKey(bleDescriptor));
        if (callback != null) {
            try {
                callback.onDescriptorResult(bluetoothGattManager.framework, bleDescriptor, convenienceCallback);
            } catch (Exception e) {
            }
        }
    }

    public static void completeRssi(GattManager bluetoothGattManager, BleResponse convenienceCallback) {
        ChainedCallback task = bluetoothGattManager.rssiTask;
        bluetoothGattManager.rssiTask = null;
        bluetoothGattManager.invokeCallback(task, convenienceCallback);
    }

    public static void completeWrite(GattManager bluetoothGattManager, BluetoothGattCharacteristic bleCharacteristic, BleResponse convenienceCallback) {
        CharacteristicCallback callback = (CharacteristicCallback) bluetoothGattManager.writeCallbacks.get(bluetoothGattManager.characteristicKey(bleCharacteristic));
        bluetoothGattManager.writeCallbacks.remove(bluetoothGattManager.characteristicKey(bleCharacteristic));
        bluetoothGattManager.invokeCharacteristicCallback(callback, bleCharacteristic, convenienceCallback);
    }

    /**
     * gatt is nulled in finally, so it is cleared even when close throws. The peripheral's
     * connection link is dropped before the close callback hears the result; framework must not be
     * null here.
     */
    public static void closeGatt(GattManager bluetoothGattManager, BleResponse convenienceCallback) {
        Objects.requireNonNull(bluetoothGattManager);
        try {
            BluetoothGatt gatt = bluetoothGattManager.gatt;
            if (gatt != null) {
                gatt.close();
            }
        } catch (Exception e) {
        } finally {
            bluetoothGattManager.gatt = null;
        }
        PeripheralBase peripheral = bluetoothGattManager.framework;
        peripheral.connection = null;
        DeviceCallback callback = bluetoothGattManager.closeCallback;
        bluetoothGattManager.closeCallback = null;
        if (callback != null) {
            try {
                callback.onCompleted(peripheral, convenienceCallback);
            } catch (Exception ignored) {
            }
        }
    }

    // Stops every timer whose name belongs to this peripheral.
    public final void checkWatchdogs() {
        try {
            if (framework != null) {
                ArrayList tempTimers;
                // The timers are copied under the map's lock and stopped outside it, so none is
                // stopped while the shared map is being walked.
                synchronized (UUTimer.timers) {
                    tempTimers = new ArrayList<>();
                    for (UUTimer t : (Collection<UUTimer>) UUTimer.timers.values()) {
                        tempTimers.add(t);
                    }
                }
                String name = framework.getIdentifier();
                if (name != null) {
                    for (UUTimer timer : (ArrayList<UUTimer>) tempTimers) {
                        // Prefix match: with identifier dev1, both
                        // dev1__UUBluetoothConnectWatchdogBucket and
                        // dev1__ch_<uuid>__UUBluetoothReadCharacteristicValueWatchdogBucket are
                        // stopped.
                        if (timer.name.startsWith(name)) {
                            timer.stop();
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * The target, the callback and the watchdog are in place before the write is dispatched, so a
     * fast result, a refused start or a timeout finds its entry. The targets entry lets
     * failPending name the characteristic.
     */
    public final void writeCharacteristic(BluetoothGattCharacteristic bleCharacteristic, byte[] value, long duration, int writeType, CharacteristicCallback callback) {
        String watchdogName = watchdogName(bleCharacteristic, "UUBluetoothWriteCharacteristicValueWatchdogBucket");
        targets.put(characteristicKey(bleCharacteristic), bleCharacteristic);
        // Kind 0 is the write path of CharacteristicWriteCallback.
        writeCallbacks.put(characteristicKey(bleCharacteristic), new CharacteristicWriteCallback(this, watchdogName, callback, 0));
        UUTimer.start(watchdogName, duration, this.framework, new TimerExpiryHandler(this, 3));
        AppPrefs.dispatch(new Runnable() {
            @Override
            public void run() {
                performWrite(bleCharacteristic, value, writeType);
            }
        });
    }

    /**
     * Any earlier poll timer is cancelled first. The read itself runs as BluetoothGattTask action
     * 0, and its outcome completes rssiTask, which holds the update handler built with the poll
     * bucket and interval.
     */
    public final void startRssiPolling(Context context, long interval, MultiCallback multiCallback) {
        rssiCallback = multiCallback;
        String pollBucket = bucketName("UUBluetoothPollRssiBucket");
        UUTimer.cancel(pollBucket);
        RssiUpdateHandler updateHandler = new RssiUpdateHandler(this, pollBucket, interval, context, multiCallback);
        String watchdogBucket = bucketName("UUBluetoothReadRssiWatchdogBucket");
        rssiTask = new ChainedCallback(this, watchdogBucket, updateHandler, 0);
        UUTimer.start(watchdogBucket, -1L, this.framework, new TimerExpiryHandler(this, 4));
        AppPrefs.dispatch(new BluetoothGattTask(this, 0));
    }

    /**
     * disconnectRequested is set before the worker disconnects, so the drop that follows is
     * reported with this error rather than as a lost link. The watchdog uses the timeout given to
     * connect.
     */
    public final void scheduleDisconnect(BleResponse convenienceCallback) {
        this.disconnectError = convenienceCallback;
        String watchdogName = bucketName("UUBluetoothDisconnectWatchdogBucket");
        long timeout = this.timeout;
        String disconnectId = UUID.randomUUID().toString();
        if (convenienceCallback != null) {
            convenienceCallback.toString();
        }
        this.disconnectRequested = true;
        UUTimer.start(watchdogName, timeout, this.framework, new GattWatchdog(this,
                disconnectId, convenienceCallback, GattWatchdog.DISCONNECT));
        AppPrefs.dispatch(new BluetoothGattTask(this, 1));
    }

    /**
     * Same take-then-call order as the other single slots.
     */
    public final void completePending(BleResponse convenienceCallback) {
        TaskDispatcher task = pendingTask;
        pendingTask = null;
        invokeCallback(task, convenienceCallback);
    }

    /**
     * The key is the UUID in lowercase, so one descriptor maps to one key however its UUID text is
     * cased. A null descriptor or UUID gives the empty key.
     */
    public final String descriptorKey(BluetoothGattDescriptor bluetoothGattDescriptor) {
        if (bluetoothGattDescriptor != null) {
            UUID uuid = bluetoothGattDescriptor.getUuid();
            return (uuid != null ? uuid.toString() : "").toLowerCase();
        }
        return "";
    }

    /**
     * Same rule as descriptorKey. Characteristics and descriptors share the targets map, so their
     * UUIDs must differ for both entries to coexist.
     */
    public final String characteristicKey(BluetoothGattCharacteristic bluetoothGattCharacteristic) {
        if (bluetoothGattCharacteristic != null) {
            UUID uuid = bluetoothGattCharacteristic.getUuid();
            return (uuid != null ? uuid.toString() : "").toLowerCase();
        }
        return "";
    }

    /**
     * Per-characteristic timer name, for example dev1__ch_<lowercase
     * uuid>__UUBluetoothReadCharacteristicValueWatchdogBucket for a peripheral whose identifier is
     * dev1.
     */
    public final String watchdogName(BluetoothGattCharacteristic bluetoothGattCharacteristic, String str) {
        return String.format(Locale.US, "%s__ch_%s__%s", new Object[]{this.framework.getIdentifier(), characteristicKey(bluetoothGattCharacteristic), str});
    }

    /**
     * Per-peripheral timer name, for example dev1__UUBluetoothConnectWatchdogBucket.
     */
    public final String bucketName(String str) {
        return String.format(Locale.US, "%s__%s", new Object[]{this.framework.getIdentifier(), str});
    }

    /**
     * Exceptions from the callback are swallowed so that one failing listener cannot stop
     * failPending from completing the rest.
     */
    public final void invokeCharacteristicCallback(CharacteristicCallback callback, BluetoothGattCharacteristic bluetoothGattCharacteristic, BleResponse convenienceCallback) {
        if (callback != null) {
            try {
                callback.onCharacteristic(this.framework, bluetoothGattCharacteristic, convenienceCallback);
            } catch (Exception e) {
            }
        }
    }

    public final void invokeCallback(DeviceCallback callback, BleResponse status) {
        if (callback != null) {
            try {
                callback.onCompleted(framework, status);
            } catch (Exception e) {
            }
        }
    }

    public final String keyFor(BluetoothGattCharacteristic characteristic) {
        return characteristicKey(characteristic);
    }

    public final String keyFor(BluetoothGattDescriptor descriptor) {
        return descriptorKey(descriptor);
    }

    /**
     * Completes a notify-state change once the write of its notification descriptor is done.
     */
    public static void handle(GattManager owner, BluetoothGattCharacteristic target, BleResponse result) {
        completeChange(owner, target, result);
    }

    /**
     * Completes the pending RSSI read; the RSSI watchdog ends here with a timeout. Watchdogs fire
     * on the timer thread, so the completion is handed to the GATT worker.
     */
    public static void finish(GattManager owner, BleResponse result) {
        AppPrefs.dispatch(new Runnable() {
            @Override
            public void run() {
                completeRssi(owner, result);
            }
        });
    }

    /**
     * Fails every pending operation except the RSSI poll with the same result. A watchdog ends
     * here: the stack runs one operation at a time, so the one pending is the one that timed out.
     * Watchdogs fire on the timer thread, so the work is handed to the GATT worker.
     */
    public final void complete(BleResponse result) {
        AppPrefs.dispatch(new Runnable() {
            @Override
            public void run() {
                failPending(result);
            }
        });
    }

    /**
     * Every slot is taken before its callback runs, so a callback may queue the next operation.
     */
    public final void failPending(BleResponse result) {
        // Keys are copied first because each completeX removes its entry from the map being
        // walked.
        for (Object key : snapshotKeys(readCallbacks)) {
            completeRead(this, (BluetoothGattCharacteristic) targets.get(key), result);
        }
        for (Object key : snapshotKeys(writeCallbacks)) {
            completeWrite(this, (BluetoothGattCharacteristic) targets.get(key), result);
        }
        for (Object key : snapshotKeys(notifyCallbacks)) {
            completeChange(this, (BluetoothGattCharacteristic) targets.get(key), result);
        }
        for (Object key : snapshotKeys(descriptorCallbacks)) {
            completeDescriptor(this, (BluetoothGattDescriptor) targets.get(key), result);
        }
        // The single slots come last. The RSSI poll is left out here, and handleDisconnected
        // completes it itself.
        completeServiceDiscovery(this, result);
        completeMtu(result);
        completePending(result);
    }

    /**
     * Drops the session of this peripheral: disconnects it when a connection is open and closes
     * it at once when none is.
     */
    public final void release(BleResponse error) {
        // Without a gatt there is nothing to disconnect, so the close path runs directly on the
        // worker with status 0.
        if (gatt == null) {
            AppPrefs.dispatch(new Runnable() {
                @Override
                public void run() {
                    handleDisconnected(error, 0);
                }
            });
            return;
        }
        scheduleDisconnect(error);
    }

    /**
     * Opens the GATT connection. The connect watchdog fails the connect with a timeout when the
     * link does not come up in time; disconnectTimeout bounds the later disconnect.
     */
    public final void connect(Context context, long connectTimeout, long disconnectTimeout, SessionStateListener listener) {
        this.connectionListener = listener;
        this.timeout = disconnectTimeout;
        // Flags from an earlier connection are reset so they cannot shape how this connection's
        // failure is reported. framework.connection links the peripheral to this manager until
        // closeGatt clears it.
        this.disconnectError = null;
        this.disconnectRequested = false;
        this.connected = false;
        framework.connection = this;
        UUTimer.start(bucketName("UUBluetoothConnectWatchdogBucket"), connectTimeout, this.framework,
                new GattWatchdog(this, null, BleResponse.timeout(), GattWatchdog.CONNECT));
        AppPrefs.dispatch(new Runnable() {
            @Override
            public void run() {
                performConnect(context);
            }
        });
    }

    public final void performConnect(Context context) {
        BluetoothDevice device = framework.device;
        // With no BluetoothDevice, the connect ends at once as notConnected through the full
        // teardown.
        if (device == null) {
            handleDisconnected(BleResponse.notConnected(), 0);
            return;
        }
        try {
            // A previous connection of this peripheral is closed first; the stack allows only a
            // few GATT clients at once.
            if (gatt != null) {
                gatt.close();
            }
            // autoConnect false connects directly, which is what a lock in reach needs.
            gatt = device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        } catch (Exception e) {
            gatt = null;
        }
        // A null return and an exception from connectGatt both end as
        // operationFailed("connectGatt").
        if (gatt == null) {
            handleDisconnected(BleResponse.operationFailed("connectGatt"), 0);
        }
    }

    /**
     * Runs on the worker thread for every connection state change. Changes from an older,
     * already replaced connection are ignored.
     */
    public final void onConnectionStateChanged(BluetoothGatt changed, int status, int newState) {
        if (changed != gatt) {
            return;
        }
        if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
            // Only a successful connect cancels the connect watchdog. From then on, a drop is
            // reported as a disconnect rather than a failed connect.
            UUTimer.cancel(bucketName("UUBluetoothConnectWatchdogBucket"));
            connected = true;
            SessionStateListener listener = connectionListener;
            if (listener != null) {
                try {
                    listener.onConnected(framework);
                } catch (Exception e) {
                }
            }
            return;
        }
        // A non-success status ends the link even when the new state is connected; for example,
        // status 133 before connecting gives connectionFailed(133).
        if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
            handleDisconnected(null, status);
        }
    }

    /**
     * Ends the connection: stops this peripheral's watchdogs, fails what is still pending, closes
     * the GATT client and tells the listener why the link went down. A disconnect that was asked
     * for reports its own error, which is null for a plain disconnect.
     */
    public final void handleDisconnected(BleResponse error, int status) {
        // The cause is the explicit error if one is given. Otherwise it is disconnectError when
        // the disconnect was asked for, connectionFailed(status) before the link came up, and
        // disconnected(status) after. For example, an unasked drop with status 8 after connecting
        // gives disconnected(8).
        BleResponse failure = error;
        if (failure == null) {
            if (disconnectRequested) {
                failure = disconnectError;
            } else if (!connected) {
                failure = BleResponse.connectionFailed(status);
            } else {
                failure = BleResponse.disconnected(status);
            }
        }
        // Watchdogs are stopped first so that none fires against a connection being torn down.
        checkWatchdogs();
        // Pending callbacks always get an error, even for a plain requested disconnect where
        // failure is null.
        BleResponse pendingError = failure != null ? failure : BleResponse.notConnected();
        failPending(pendingError);
        completeRssi(this, pendingError);
        closeGatt(this, failure);
        // The listener is taken and the flags are reset before it is told, so it may start a new
        // connect from inside onDisconnected.
        SessionStateListener listener = connectionListener;
        connectionListener = null;
        disconnectError = null;
        disconnectRequested = false;
        connected = false;
        if (listener != null) {
            try {
                // A null failure reaches the listener as a null FailureInfo.
                listener.onDisconnected(framework, failure != null ? new FailureInfo(failure.reason, failure.message) : null);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Starts service discovery; the result goes to callback once, or a timeout when the
     * discovery watchdog fires first.
     */
    public final void discoverServices(long duration, DeviceCallback callback) {
        // Same steps as BluetoothGattTask action 2, with its slot and watchdog set first.
        String watchdogBucket = bucketName("UUBluetoothServiceDiscoveryWatchdogBucket");
        serviceDiscoveryTask = new ChainedCallback(this, watchdogBucket, callback, 1);
        UUTimer.start(watchdogBucket, duration, this.framework, new TimerExpiryHandler(this, 6));
        AppPrefs.dispatch(new BluetoothGattTask(this, 2));
    }

    /**
     * Same order as writeCharacteristic: callback, then watchdog, then the read on the worker.
     */
    public final void readCharacteristic(BluetoothGattCharacteristic bleCharacteristic, long duration, CharacteristicCallback callback) {
        String watchdogName = watchdogName(bleCharacteristic, "UUBluetoothReadCharacteristicValueWatchdogBucket");
        targets.put(characteristicKey(bleCharacteristic), bleCharacteristic);
        readCallbacks.put(characteristicKey(bleCharacteristic), new CharacteristicWriteCallback(this, watchdogName, callback, 1));
        UUTimer.start(watchdogName, duration, this.framework, new TimerExpiryHandler(this, 0));
        AppPrefs.dispatch(new Runnable() {
            @Override
            public void run() {
                performRead(bleCharacteristic);
            }
        });
    }

    /**
     * A started read stays pending until its result or watchdog completes it. Only a missing gatt
     * or a refused start completes it here.
     */
    public final void performRead(BluetoothGattCharacteristic bleCharacteristic) {
        if (gatt == null) {
            completeRead(this, bleCharacteristic, BleResponse.notConnected());
            return;
        }
        if (!gatt.readCharacteristic(bleCharacteristic)) {
            completeRead(this, bleCharacteristic, BleResponse.operationFailed("readCharacteristic"));
        }
    }

    public final void performWrite(BluetoothGattCharacteristic bleCharacteristic, byte[] value, int writeType) {
        if (gatt == null) {
            completeWrite(this, bleCharacteristic, BleResponse.notConnected());
            return;
        }
        boolean started;
        try {
            // From API 33 the value goes in the call, and success means GATT_SUCCESS. Before that,
            // the write type and value are set on the characteristic object and the boolean call
            // is used. A throw counts as not started.
            if (Build.VERSION.SDK_INT >= 33) {
                started = gatt.writeCharacteristic(bleCharacteristic, value, writeType) == BluetoothGatt.GATT_SUCCESS;
            } else {
                bleCharacteristic.setWriteType(writeType);
                bleCharacteristic.setValue(value);
                started = gatt.writeCharacteristic(bleCharacteristic);
            }
        } catch (Exception e) {
            started = false;
        }
        if (!started) {
            completeWrite(this, bleCharacteristic, BleResponse.operationFailed("writeCharacteristic"));
        }
    }

    /**
     * Turns notifications of a characteristic on or off. While on, every notification goes to
     * dataHandler; completion gets the result of the descriptor write that switches them.
     */
    public final void setNotifyState(BluetoothGattCharacteristic bleCharacteristic, boolean enabled, long duration,
                                     CharacteristicCallback dataHandler, CharacteristicCallback completion) {
        // The handler is registered before the descriptor write, so notifications arriving right
        // after enabling find it. Turning notifications off, or passing no handler, removes it.
        String key = characteristicKey(bleCharacteristic);
        if (enabled && dataHandler != null) {
            changeCallbacks.put(key, dataHandler);
        } else {
            changeCallbacks.remove(key);
        }
        String watchdogName = watchdogName(bleCharacteristic, "UUBluetoothSetNotifyStateWatchdogBucket");
        targets.put(key, bleCharacteristic);
        notifyCallbacks.put(key, new CharacteristicWriteCallback(this, watchdogName, completion, 2));
        UUTimer.start(watchdogName, duration, this.framework, new TimerExpiryHandler(this, 1));
        AppPrefs.dispatch(new Runnable() {
            @Override
            public void run() {
                performSetNotify(bleCharacteristic, enabled, duration);
            }
        });
    }

    /**
     * Runs on the worker. The local switch comes first, and a refused switch ends the change
     * before any descriptor is touched.
     */
    public final void performSetNotify(BluetoothGattCharacteristic bleCharacteristic, boolean enabled, long duration) {
        if (gatt == null) {
            completeChange(this, bleCharacteristic, BleResponse.notConnected());
            return;
        }
        if (!gatt.setCharacteristicNotification(bleCharacteristic, enabled)) {
            completeChange(this, bleCharacteristic, BleResponse.operationFailed("setCharacteristicNotification"));
            return;
        }
        // Only the standard Client Characteristic Configuration descriptor is written.
        BluetoothGattDescriptor descriptor = bleCharacteristic.getDescriptor(CLIENT_CONFIGURATION_UUID);
        // Without the configuration descriptor there is nothing to write; the local switch is
        // all the stack needs.
        if (descriptor == null) {
            completeChange(this, bleCharacteristic, null);
            return;
        }
        byte[] value;
        // Turning off writes the disable value. Turning on writes the notify value when the
        // characteristic has PROPERTY_NOTIFY, and the indication value otherwise, for example on
        // an indicate-only characteristic.
        if (!enabled) {
            value = BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE;
        } else if ((bleCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
            value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE;
        } else {
            value = BluetoothGattDescriptor.ENABLE_INDICATION_VALUE;
        }
        this.target = bleCharacteristic;
        // Descriptor timer name, for example dev1__de_<lowercase
        // uuid>__UUBluetoothWriteDescriptorValueWatchdogBucket.
        String watchdogName = String.format(Locale.US, "%s__de_%s__%s", framework.getIdentifier(), descriptorKey(descriptor),
                "UUBluetoothWriteDescriptorValueWatchdogBucket");
        // A second pending entry with its own watchdog is added for the descriptor. The notify
        // entry stays pending meanwhile, and a refused descriptor write is reported through the
        // descriptor entry.
        targets.put(descriptorKey(descriptor), descriptor);
        descriptorCallbacks.put(descriptorKey(descriptor), new DescriptorWriteCallback(this, watchdogName, new DescriptorCallbackAdapter(this)));
        UUTimer.start(watchdogName, duration, this.framework, new TimerExpiryHandler(this, 2));
        boolean started;
        try {
            if (Build.VERSION.SDK_INT >= 33) {
                started = gatt.writeDescriptor(descriptor, value) == BluetoothGatt.GATT_SUCCESS;
            } else {
                descriptor.setValue(value);
                started = gatt.writeDescriptor(descriptor);
            }
        } catch (Exception e) {
            started = false;
        }
        if (!started) {
            completeDescriptor(this, descriptor, BleResponse.operationFailed("writeDescriptor"));
        }
    }

    /**
     * Asks for a larger MTU; callback gets the result with a null characteristic.
     */
    public final void requestMtu(int mtu, long duration, CharacteristicCallback callback) {
        // Single slot: a second request made before the first completes replaces its callback.
        mtuCallback = callback;
        UUTimer.start(bucketName("UUBluetoothRequestMtuWatchdogBucket"), duration, this.framework, new TimerExpiryHandler(this, 5));
        AppPrefs.dispatch(new Runnable() {
            @Override
            public void run() {
                // The gatt check runs on the worker, not when the request is made, so a connection
                // lost in between still ends with notConnected.
                if (gatt == null) {
                    completeMtu(BleResponse.notConnected());
                } else if (!gatt.requestMtu(mtu)) {
                    completeMtu(BleResponse.operationFailed("requestMtu"));
                }
            }
        });
    }

    /**
     * Cancels its own watchdog, so the MTU timer stops whichever way the request ends.
     */
    public final void completeMtu(BleResponse result) {
        UUTimer.cancel(bucketName("UUBluetoothRequestMtuWatchdogBucket"));
        CharacteristicCallback callback = mtuCallback;
        mtuCallback = null;
        invokeCharacteristicCallback(callback, null, result);
    }

    /**
     * Passes a notification to the handler registered by setNotifyState; the handler stays
     * registered for the next one.
     */
    public final void notifyChanged(BluetoothGattCharacteristic bleCharacteristic) {
        // The handler gets a null result. It is looked up each time and stays in place.
        CharacteristicCallback handler = (CharacteristicCallback) changeCallbacks.get(characteristicKey(bleCharacteristic));
        invokeCharacteristicCallback(handler, bleCharacteristic, null);
    }

    public static ArrayList snapshotKeys(HashMap map) {
        // Locks the map itself and returns a copy of its keys, so the caller can remove entries
        // while walking the list.
        synchronized (map) {
            return new ArrayList(map.keySet());
        }
    }

    /**
     * UUID of the standard Client Characteristic Configuration descriptor that switches
     * notifications and indications.
     */
    public static final UUID CLIENT_CONFIGURATION_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
}
