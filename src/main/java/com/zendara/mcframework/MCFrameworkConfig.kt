package com.zendara.mcframework

import com.brivono.fs.trframework.TRFramework

/**
 * The settings live in a companion object, so they are process-wide and shared by every caller.
 */
class MCFrameworkConfig {
	companion object {
		/**
		 * The user pin.
		 */
		var userPin: String? = null

		/**
		 * The database password.
		 */
		var databasePassword: String? = null

		/**
		 * The init options for the TRFramework.
		 */
		var frameworkInitOptions = privateFrameworkInitOptions()

		/**
		 * Path of the credential sync server.
		 */
		var syncServerPath = "sync.lockhub.example"

		const val quickConnectAccessCategory = "guest"

		const val quickConnectTimeout = 60L

		/**
		 * At -100, nearly every advertised signal passes the quick connect RSSI filter.
		 */
		const val quickConnectRssiThreshold = -100

		// One day in milliseconds
		const val credentialSyncFrequency = 1000L * 60 * 60 * 24

		/**
		 * Autosync is off while passive scanning is on; the credential sync schedule is separate
		 * from these options.
		 */
		private fun privateFrameworkInitOptions(): TRFramework.InitOptions {
			return TRFramework.InitOptions().apply {
				autosyncEnabled = false
				passiveScanningEnabled = true
			}
		}
	}
}
