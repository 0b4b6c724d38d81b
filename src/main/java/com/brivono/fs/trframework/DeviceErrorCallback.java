package com.brivono.fs.trframework;

/**
 * Reports an error tied to a specific device.
 */
public interface DeviceErrorCallback {
	void onDeviceError(TRDevice device, TRError error);
}
