package com.evrivo.developmentkit;

import java.util.ArrayList;

import events.JsonUtils;

/**
 * Delivers one device event to every listener in JsonUtils.bleCommListeners. Type 0 only clears the
 * scanning flag, 1 means found, 2 means updated, 3 means connected, and any other value is treated
 * as disconnected.
 */
public final class DeviceEventRunnable implements Runnable {

	public final int type;
	public final BluetoothProximityTracker device;

	public DeviceEventRunnable(BluetoothProximityTracker theDevice, int theType) {
		type = theType;
		device = theDevice;
	}

	@Override
	public final void run() {
		ArrayList<BleCommListener> listeners;
		switch (type) {
			case 0:
				device.isScanning = false;
				break;

			case 1: // found device
				// The shared list is iterated directly. A change to it from another thread during
				// delivery can throw ConcurrentModificationException.
				listeners = JsonUtils.bleCommListeners;

				if (listeners != null) {
					for (BleCommListener l : listeners) {
						l.onNewDeviceFound(device);
						try {
							// Waits 1 ms between listeners. An interrupt is swallowed and delivery
							// continues.
							Thread.sleep(1);
						} catch (InterruptedException e) {}
					}
				}
				break;

			case 2: // update device
				listeners = JsonUtils.bleCommListeners;

				if (listeners != null) {
					for (BleCommListener l : listeners) {
						l.onUpdateDeviceFound(device);
						try {
							Thread.sleep(1);
						} catch (InterruptedException e) {}
					}
				}
				break;

			case 3: // device connected
				listeners = JsonUtils.bleCommListeners;

				if (listeners != null) {
					for (BleCommListener l : listeners) {
						l.onDeviceConnect(device);
						try {
							Thread.sleep(1);
						} catch (InterruptedException e) {}
					}
				}
				break;

			default: // device disconnected
				listeners = JsonUtils.bleCommListeners;

				if (listeners != null) {
					for (BleCommListener l : listeners) {
						l.onDeviceDisconnect(device);
						try {
							Thread.sleep(1);
						} catch (InterruptedException e) {}
					}
				}
				break;
		}
	}
}
