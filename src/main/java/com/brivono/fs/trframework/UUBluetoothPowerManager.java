package com.brivono.fs.trframework;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Turns the Bluetooth adapter off and on again, the usual cure for a stack that stopped
 * answering. The adapter's state broadcasts tell when each half is done; powerState says which
 * broadcast is awaited: 1 while turning off, 2 while turning on, 0 when idle.
 */
public class UUBluetoothPowerManager extends PowerManagerBase {
    public static final int POWER_IDLE = 0;
    public static final int POWER_TURNING_OFF = 1;
    public static final int POWER_TURNING_ON = 2;

    public interface PowerCycleDelegate {
        void onBluetoothPoweredCycled(boolean success);
    }

    public interface PowerOnDelegate {
        void onBluetoothPoweredOn(boolean success);
    }

    public interface PowerOffDelegate {
        void onBluetoothPoweredOff(boolean success);
    }

    public PowerOffDelegate powerOffDelegate;
    public final Context context;

    /**
     * Registered for the whole life of the manager, so no state change is missed between the
     * request and the broadcast.
     */
    public final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            if (powerState == POWER_TURNING_OFF && state == BluetoothAdapter.STATE_OFF) {
                setPowerOff(true);
            } else if (powerState == POWER_TURNING_ON && state == BluetoothAdapter.STATE_ON) {
                setPowerOn(true);
            }
        }
    };

    public UUBluetoothPowerManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        BluetoothManager manager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
        this.bluetoothAdapter = manager != null ? manager.getAdapter() : null;
        this.context.registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    /**
     * True when the adapter is already in the given BluetoothAdapter state, so there is nothing
     * to wait for.
     */
    @Override
    public boolean waitForState(int state) {
        return bluetoothAdapter != null && bluetoothAdapter.getState() == state;
    }

    /**
     * Reports the end of the power-on half; the delegate is cleared first so it fires once.
     */
    @Override
    public void setPowerOn(boolean on) {
        powerState = POWER_IDLE;
        PowerOnDelegate delegate = powerOnDelegate;
        powerOnDelegate = null;
        if (delegate != null) {
            delegate.onBluetoothPoweredOn(on);
        }
    }

    public void setPowerOff(boolean off) {
        powerState = POWER_IDLE;
        PowerOffDelegate delegate = powerOffDelegate;
        powerOffDelegate = null;
        if (delegate != null) {
            delegate.onBluetoothPoweredOff(off);
        }
    }

    public void turnOn(PowerOnDelegate delegate) {
        powerOnDelegate = delegate;
        try {
            if (waitForState(BluetoothAdapter.STATE_ON)) {
                setPowerOn(true);
            } else if (bluetoothAdapter != null && bluetoothAdapter.enable()) {
                powerState = POWER_TURNING_ON;
            } else {
                setPowerOn(false);
            }
        } catch (Exception e) {
            setPowerOn(false);
        }
    }

    public void turnOff(PowerOffDelegate delegate) {
        powerOffDelegate = delegate;
        try {
            if (waitForState(BluetoothAdapter.STATE_OFF)) {
                setPowerOff(true);
            } else if (bluetoothAdapter != null && bluetoothAdapter.disable()) {
                powerState = POWER_TURNING_OFF;
            } else {
                setPowerOff(false);
            }
        } catch (Exception e) {
            setPowerOff(false);
        }
    }

    /**
     * Off, then on; the cycle delegate hears once, false as soon as either half fails.
     */
    @Override
    public void startPowerCycle(PowerCycleDelegate delegate) {
        powerCycleDelegate = delegate;
        turnOff(new PowerOffDelegate() {
            @Override
            public void onBluetoothPoweredOff(boolean success) {
                if (!success) {
                    notifyCycled(false);
                    return;
                }
                turnOn(new PowerOnDelegate() {
                    @Override
                    public void onBluetoothPoweredOn(boolean success) {
                        notifyCycled(success);
                    }
                });
            }
        });
    }

    public void notifyCycled(boolean success) {
        PowerCycleDelegate delegate = powerCycleDelegate;
        powerCycleDelegate = null;
        if (delegate != null) {
            try {
                delegate.onBluetoothPoweredCycled(success);
            } catch (Exception e) {
            }
        }
    }
}
