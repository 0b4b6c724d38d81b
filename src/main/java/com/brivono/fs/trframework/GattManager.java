package com.brivono.fs.trframework;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;

import app.ble.GattCallbackRouter;
import utils.GattStatus;
import com.evrivo.developmentkit.AppPrefs;

// Owns GATT callbacks, watchdogs, and queued GATT task dispatch.
public final class GattManager {
    /**
     * Invoked at most once, by closeGatt, which clears it first.
     */
    public GattStatus closeCallback;
    public GattStatus disconnectError;
    /**
     * Duration for the disconnect watchdog. It starts at 0 until set.
     */
    public long timeout = 0L;
    /**
     * Pending callbacks are keyed by the lowercased UUID string, so each map holds one entry per
     * UUID. A second put for the same UUID replaces the first.
     */
    public final HashMap changeCallbacks = new HashMap<>();
    public final HashMap notifyCallbacks = new HashMap<>();
    public final HashMap indicateCallbacks = new HashMap<>();
    public final HashMap readCallbacks = new HashMap<>();
    public final HashMap writeCallbacks = new HashMap<>();
    public final HashMap descriptorCallbacks = new HashMap<>();
    public GattCallbackRouter gattCallback;
    public BluetoothGatt gatt;
    public ChainedCallback serviceDiscoveryTask;
    public MultiCallback rssiCallback;
    public ChainedCallback rssiTask;
    public TaskDispatcher pendingTask;
    public PeripheralBase framework;

    public GattManager(PeripheralBase process) {
        this.framework = process;
        this.gattCallback = new GattCallbackRouter(this);
    }

    /**
     * Formats a status as its name plus the code. For example, 133 gives "GattError (133)" and 4
     * gives "Unknown-4 (4)". Locale.US keeps the digits ASCII.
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
     * Removes the entry before invoking it, so a later duplicate result for the same
     * characteristic finds nothing and is dropped. A null characteristic uses the key "".
     */
    public static void completeRead(GattManager bluetoothGattManager, BluetoothGattCharacteristic bleCharacteristic, GattStatus convenienceCallback) {
        CharacteristicCallback callback = (CharacteristicCallback) bluetoothGattManager.readCallbacks.get(bluetoothGattManager.characteristicKey(bleCharacteristic));
        bluetoothGattManager.readCallbacks.remove(bluetoothGattManager.characteristicKey(bleCharacteristic));
        bluetoothGattManager.invokeCharacteristicCallback(callback, bleCharacteristic, convenienceCallback);
    }

    /**
     * The slot is cleared before the callback runs, so the callback may queue a new discovery.
     */
    public static void completeServiceDiscovery(GattManager bluetoothGattManager, GattStatus convenienceCallback) {
        ChainedCallback task = bluetoothGattManager.serviceDiscoveryTask;
        bluetoothGattManager.serviceDiscoveryTask = null;
        bluetoothGattManager.invokeCallback(task, convenienceCallback);
    }

    /**
     * Takes the pending callback from notifyCallbacks, keyed like the read and write maps.
     */
    public static void completeChange(GattManager bluetoothGattManager, BluetoothGattCharacteristic bleCharacteristic, GattStatus convenienceCallback) {
        CharacteristicCallback callback = (CharacteristicCallback) bluetoothGattManager.notifyCallbacks.get(bluetoothGattManager.characteristicKey(bleCharacteristic));
        bluetoothGattManager.notifyCallbacks.remove(bluetoothGattManager.characteristicKey(bleCharacteristic));
        bluetoothGattManager.invokeCharacteristicCallback(callback, bleCharacteristic, convenienceCallback);
    }

    /**
     * Exceptions thrown by the descriptor callback are swallowed.
     */
    public static void completeDescriptor(GattManager bluetoothGattManager, BluetoothGattDescriptor bleDescriptor, GattStatus convenienceCallback) {
        DescriptorCallback callback = (DescriptorCallback) bluetoothGattManager.descriptorCallbacks.get(bluetoothGattManager.descriptorKey(bleDescriptor));
        bluetoothGattManager.descriptorCallbacks.remove(bluetoothGattManager.descriptorKey(bleDescriptor));
        if (callback != null) {
            try {
                callback.onDescriptorResult(bluetoothGattManager.framework, bleDescriptor, convenienceCallback);
            } catch (Exception e) {
            }
        }
    }

    public static void completeRssi(GattManager bluetoothGattManager, GattStatus convenienceCallback) {
        ChainedCallback task = bluetoothGattManager.rssiTask;
        bluetoothGattManager.rssiTask = null;
        bluetoothGattManager.invokeCallback(task, convenienceCallback);
    }

    public static void completeWrite(GattManager bluetoothGattManager, BluetoothGattCharacteristic bleCharacteristic, GattStatus convenienceCallback) {
        CharacteristicCallback callback = (CharacteristicCallback) bluetoothGattManager.writeCallbacks.get(bluetoothGattManager.characteristicKey(bleCharacteristic));
        bluetoothGattManager.writeCallbacks.remove(bluetoothGattManager.characteristicKey(bleCharacteristic));
        bluetoothGattManager.invokeCharacteristicCallback(callback, bleCharacteristic, convenienceCallback);
    }

    /**
     * gatt is set to null in finally, so it is cleared even if close throws. The connection is
     * then detached from the peripheral, and closeCallback fires at most once.
     */
    public static void closeGatt(GattManager bluetoothGattManager, GattStatus convenienceCallback) {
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
        GattStatus callback = bluetoothGattManager.closeCallback;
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
                // Copies the timers under their lock, so stop() runs outside the lock.
                synchronized (UUTimer.timers) {
                    tempTimers = new ArrayList<>();
                    for (UUTimer t : (Collection<UUTimer>) UUTimer.timers.values()) {
                        tempTimers.add(t);
                    }
                }
                String name = framework.getIdentifier();
                if (name != null) {
                    for (UUTimer timer : (ArrayList<UUTimer>) tempTimers) {
                        // Matching is by prefix, because every bucket and watchdog name begins
                        // with the identifier, as in "A1__UUBluetoothPollRssiBucket". An
                        // identifier that is a prefix of another identifier also matches the other
                        // peripheral's timers.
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
     * The callback is registered before the watchdog starts and the write is dispatched, so an
     * early completion still finds its entry. The watchdog is per characteristic.
     */
    public final void writeCharacteristic(BluetoothGattCharacteristic bleCharacteristic, byte[] value, long duration, int writeType, CharacteristicCallback callback) {
        String watchdogName = watchdogName(bleCharacteristic, "UUBluetoothWriteCharacteristicValueWatchdogBucket");
        writeCallbacks.put(characteristicKey(bleCharacteristic), new CharacteristicWriteCallback(this, watchdogName, callback, 1));
        UUTimer.start(watchdogName, duration, this.framework, new TimerExpiryHandler(this, 3));
        AppPrefs.dispatch(new androidx.appcompat.widget.q0_2(this, bleCharacteristic, value, writeType, 4));
    }

    /**
     * Cancels any running poll timer before starting a new cycle. The RSSI task is stored before
     * action 0 is queued, so the read's result can find it.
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
     * Stores the error, arms the disconnect watchdog with the current timeout and a new random id,
     * and then queues action 1.
     */
    public final void scheduleDisconnect(GattStatus convenienceCallback) {
        this.disconnectError = convenienceCallback;
        String watchdogName = bucketName("UUBluetoothDisconnectWatchdogBucket");
        long timeout = this.timeout;
        String disconnectId = UUID.randomUUID().toString();
        if (convenienceCallback != null) {
            convenienceCallback.toString();
        }
        UUTimer.start(watchdogName, timeout, this.framework, new GattStatus(this,
                disconnectId, convenienceCallback, 28));
        AppPrefs.dispatch(new BluetoothGattTask(this, 1));
    }

    public final void completePending(GattStatus convenienceCallback) {
        TaskDispatcher task = pendingTask;
        pendingTask = null;
        invokeCallback(task, convenienceCallback);
    }

    /**
     * A null descriptor or a null UUID yields "", so all such entries share one key.
     */
    public final String descriptorKey(BluetoothGattDescriptor bluetoothGattDescriptor) {
        if (bluetoothGattDescriptor != null) {
            UUID uuid = bluetoothGattDescriptor.getUuid();
            return (uuid != null ? uuid.toString() : "").toLowerCase();
        }
        return "";
    }

    public final String characteristicKey(BluetoothGattCharacteristic bluetoothGattCharacteristic) {
        if (bluetoothGattCharacteristic != null) {
            UUID uuid = bluetoothGattCharacteristic.getUuid();
            return (uuid != null ? uuid.toString() : "").toLowerCase();
        }
        return "";
    }

    /**
     * For identifier "A1", key "k" and bucket "B", this gives "A1__ch_k__B".
     */
    public final String watchdogName(BluetoothGattCharacteristic bluetoothGattCharacteristic, String str) {
        return String.format(Locale.US, "%s__ch_%s__%s", new Object[]{this.framework.getIdentifier(), characteristicKey(bluetoothGattCharacteristic), str});
    }

    /**
     * For identifier "A1" and bucket "B", this gives "A1__B".
     */
    public final String bucketName(String str) {
        return String.format(Locale.US, "%s__%s", new Object[]{this.framework.getIdentifier(), str});
    }

    /**
     * Listener exceptions are swallowed, so a failing callback cannot interrupt the completion
     * path.
     */
    public final void invokeCharacteristicCallback(CharacteristicCallback callback, BluetoothGattCharacteristic bluetoothGattCharacteristic, GattStatus convenienceCallback) {
        if (callback != null) {
            try {
                callback.onCharacteristic(this.framework, bluetoothGattCharacteristic, convenienceCallback);
            } catch (Exception e) {
            }
        }
    }

    public final void invokeCallback(DeviceCallback callback, GattStatus status) {
        if (callback != null) {
            try {
                callback.onCompleted(framework, status);
            } catch (Exception e) {
            }
        }
    }
}
