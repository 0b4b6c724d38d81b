/*
 * Adds read/write defaults to the MCFramework companion that forward to static settings on
 * TRDiscoveryRequest, plus a count of connected devices. Each setter checks for a shared
 * TRFramework instance with an active discovery and, if it finds one, only logs a notice. The new
 * value is stored either way.
 */
package com.zendara.mcframework

import android.util.Log
import com.brivono.fs.trframework.TRDiscoveryRequest
import com.brivono.fs.trframework.TRFramework

/**
 * Default out of range timeout
 */
var MCFramework.Companion.defaultOutOfRangeTimeOut: Float
	get() {
		// Reads the value straight from TRDiscoveryRequest; MCFramework keeps no copy of it.
		return TRDiscoveryRequest.getDefaultOutOfRangeTimeout()
	}
	set(timeout) {
		// This check never rejects the value; it only decides whether to log, and the value is
		// passed on below in every case.
		if (TRFramework.sharedInstance() !== null) {
			if (TRFramework.sharedInstance()?.getActiveDiscovery() !== null) {
				Log.i("MCFramework",
					"WARNING!!! Setting a value for the default out of range timeout during an active scan is not allowed. The scan must be restarted before this value will be used.")
			}
		}
		TRDiscoveryRequest.setDefaultOutOfRangeTimeout(timeout)
	}

/**
 * Default rssi average parameter
 */
var MCFramework.Companion.defaultRssiAverageParam: Float
	get() {
		return TRDiscoveryRequest.getDefaultRssiAverageParam()
	}
	set(rssiAverageParam) {
		// Follows the same pattern as the timeout setter: log during an active discovery, then
		// store the value anyway.
		if (TRFramework.sharedInstance() !== null) {
			if (TRFramework.sharedInstance()?.getActiveDiscovery() !== null) {
				Log.i("MCFramework",
					"WARNING!!! Setting a value for the default rssi average param during an active scan is not allowed. The scan must be restarted before this value will be used.")
			}
		}
		TRDiscoveryRequest.setDefaultRssiAverageParam(rssiAverageParam)
	}

/**
 * Default filter level in rssi filtering
 */
var MCFramework.Companion.defaultRssiFilterLevel: Int
	get() {
		return TRDiscoveryRequest.getDefaultRssiFilterLevel()
	}
	set(rssiFilterLevel) {
		// This level is an Int, unlike the Float timeout and average param above.
		if (TRFramework.sharedInstance() !== null) {
			if (TRFramework.sharedInstance()?.getActiveDiscovery() !== null) {
				Log.i("MCFramework",
					"WARNING!!! Setting a value for the default rssi filter level during an active scan is not allowed. The scan must be restarted before this value will be used.")
			}
		}
		TRDiscoveryRequest.setDefaultRssiFilterLevel(rssiFilterLevel)
	}

/**
 * Default filter level in rssi out of range filtering
 */
var MCFramework.Companion.defaultRssiOutOfRangeFilterLevel: Int
	get() {
		return TRDiscoveryRequest.getDefaultRssiOutOfRangeFilterLevel()
	}
	set(rssiOutOfRangeFilterLevel) {
		if (TRFramework.sharedInstance() !== null) {
			if (TRFramework.sharedInstance()?.getActiveDiscovery() !== null) {
				Log.i("MCFramework",
					"WARNING!!! Setting a value for the default rssi out of range filter level during an active scan is not allowed. The scan must be restarted before this value will be used.")
			}
		}
		// Stored even while a discovery is active, just like the other three defaults.
		TRDiscoveryRequest.setDefaultRssiOutOfRangeFilterLevel(rssiOutOfRangeFilterLevel)
	}

/**
 * How many devices are connected?  this could return null if the TRFramework is not yet initialized.
 */
fun MCFramework.connectedDeviceCount(): Int? = trFramework?.let { it.activeDevices?.count() }
