package com.zendara.mcframework

import android.content.Context
import android.util.Log
import com.brivono.fs.trframework.DKOperationAuthentication
import com.brivono.fs.trframework.DKPrimaryOpenRequest
import com.brivono.fs.trframework.TRDevice
import com.brivono.fs.trframework.TRDiscoveryRequest
import com.brivono.fs.trframework.TRError
import com.brivono.fs.trframework.TRFramework
import com.brivono.fs.trframework.TRSyncRequest
import com.brivono.fs.trframework.TRSyncType
import com.zendara.mcframework.triggers.MCComplexTrigger
import com.zendara.mcframework.triggers.MCMotionTrigger
import com.zendara.mcframework.triggers.MCPhoneShakeTrigger
import com.zendara.mcframework.triggers.MCStationaryTrigger
import com.zendara.mcframework.triggers.MCTrigger
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Facade over the TR framework: the app sees MCDevice, MCTrigger and MCFrameworkError and a set of
 * Kotlin callbacks, given once to initializeFramework. All lock work (discovery, opening, the
 * sync server) is done by TRFramework with the settings of MCFrameworkConfig.
 *
 * Calls made before the framework can serve them throw IllegalStateException or
 * IllegalArgumentException, because the app's callers report those as start errors; results
 * that arrive later go to the callbacks.
 */
class MCFramework private constructor(
    trFramework: TRFramework,
    private val updateCallback: (MCFrameworkError?) -> Unit,
    private val discoveredCallback: (ArrayList<MCDevice>) -> Unit,
    private val triggerCallback: (MCDevice, MCTrigger) -> Unit,
    private val openCallback: (MCDevice, Boolean, MCFrameworkError?) -> Unit,
    private val errorCallback: (MCFrameworkError?) -> Unit
) {

    /**
     * Null once uninstallFramework ran; a caller still holding this instance then gets an
     * IllegalStateException instead of reaching a framework that was shut down.
     */
    internal var trFramework: TRFramework? = trFramework
        private set

    /**
     * Written from the JS thread (add/remove) and read on the main thread (discovery reports).
     */
    private val triggers = CopyOnWriteArrayList<MCTrigger>()

    /**
     * Serial numbers a trigger has fired for. A device is armed again only after a report in which
     * no trigger fires for it, so standing at a door does not open it over and over. Cleared by
     * scanWithTriggers on the JS thread, hence a concurrent set.
     */
    private val firedSerials: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /**
     * The PIN of the last successful authorize, used to open when MCFrameworkConfig.userPin is
     * unset. Kept in memory only, so it is never written to storage.
     */
    private var authorizedPin: String? = null

    fun needsAuthorization(): Boolean {
        // The TR framework keeps the sync URL only after the server accepted an authorization.
        val tr = trFramework ?: return true
        return tr.syncUrl.isEmpty()
    }

    fun isUpdated(): Boolean {
        val tr = trFramework ?: return false
        return !tr.needsToSync()
    }

    fun initializationCompleted(): Boolean {
        val tr = trFramework ?: return false
        return TRFramework.sharedInstance() === tr
    }

    /**
     * Authorizes this installation at MCFrameworkConfig.syncServerPath with the code the user
     * entered. The server also gets the user PIN: MCFrameworkConfig.userPin when the app set one,
     * otherwise the entered code, which then also serves to open.
     */
    fun authorize(pin: String, callback: (MCFrameworkError?) -> Unit) {
        val tr = requireTrFramework()
        val pinCode = MCFrameworkConfig.userPin ?: pin
        tr.setAuthorizationCode(pin, MCFrameworkConfig.syncServerPath, pinCode, TRFramework.TRErrorDelegate { error ->
            if (error == null) {
                authorizedPin = pinCode
            }
            callback(toMCError(error))
        })
    }

    /**
     * Drops the server authorization and the stored credentials.
     */
    fun deauthorize(callback: (MCFrameworkError?) -> Unit) {
        val tr = requireTrFramework()
        authorizedPin = null
        tr.removeAuthorizations(TRFramework.TRErrorDelegate { error -> callback(toMCError(error)) })
    }

    /**
     * Fetches the credentials from the sync server; the result goes to the update callback.
     */
    fun update() {
        val tr = requireTrFramework()
        val request = TRSyncRequest(TRSyncType.TRSyncTypeFull)
        request.setSyncCompletedCallback(TRFramework.TRErrorDelegate { error -> updateCallback(toMCError(error)) })
        tr.requestSyncWithServer(request)
    }

    /**
     * Adds the triggers not yet registered and starts discovery; the callback runs once the
     * discovery was handed to the TR framework, before any device is reported.
     */
    fun scanWithTriggers(triggers: ArrayList<MCTrigger>, callback: () -> Unit) {
        val tr = requireTrFramework()
        for (trigger in triggers) {
            addTrigger(trigger)
        }
        firedSerials.clear()
        val request = TRDiscoveryRequest.discoveryRequest()
        request.delegate = DiscoveryDelegate()
        tr.startDiscovery(request)
        callback()
    }

    fun stopScanningForDevices(callback: () -> Unit) {
        requireTrFramework().stopDiscovery()
        callback()
    }

    /**
     * Opens with PIN authentication; the result goes to the given callback.
     */
    fun openDevice(device: MCDevice?, callback: (MCFrameworkError?) -> Unit) {
        requireNotNull(device) { "No device to open" }
        val tr = requireTrFramework()
        val pin = MCFrameworkConfig.userPin ?: authorizedPin
        if (pin == null) {
            callback(MCFrameworkError(MCFrameworkErrorType.missingUserPin, "No user PIN to open the device with"))
            return
        }
        val request = DKPrimaryOpenRequest(device.device, DKOperationAuthentication.userPin(pin), true)
        tr.primaryOpen(request, TRFramework.DKPrimaryOpenDelegate { response -> callback(toMCError(response.error)) })
    }

    /**
     * The callback gets true once a pending open was cancelled, or false at once when nothing
     * was pending for the device.
     */
    fun cancelOpenRequest(device: MCDevice?, callback: (Boolean, MCDevice) -> Unit) {
        requireNotNull(device) { "No device to cancel" }
        val tr = requireTrFramework()
        val pending = tr.cancelRequest(device.device, TRFramework.TRDeviceDelegate { callback(true, device) })
        if (!pending) {
            callback(false, device)
        }
    }

    /**
     * Registering the same trigger object twice has no effect.
     */
    fun addTrigger(trigger: MCTrigger) {
        triggers.addIfAbsent(trigger)
    }

    /**
     * The trigger's sensors stop with it; a removed sensor trigger cannot be added again.
     */
    fun removeTrigger(trigger: MCTrigger) {
        triggers.remove(trigger)
        stopSensors(trigger)
    }

    fun logOutput(message: String) {
        Log.d(TAG, message)
    }

    private fun requireTrFramework(): TRFramework =
        trFramework ?: throw IllegalStateException("MCFramework is not initialized")

    private fun stopSensors(trigger: MCTrigger) {
        when (trigger) {
            is MCComplexTrigger -> trigger.triggers.forEach { stopSensors(it) }
            is MCMotionTrigger -> trigger.motionProvider.stop()
            is MCPhoneShakeTrigger -> trigger.shakeProvider.stop()
            is MCStationaryTrigger -> trigger.stationaryProvider.stop()
        }
    }

    /**
     * Runs on the main thread, where the TR framework delivers discovery reports.
     */
    private fun onNearbyDevices(devices: ArrayList<TRDevice>) {
        // A fresh MCDevice per report, since an MCDevice copies its values (RSSI too) once.
        val mcDevices = ArrayList<MCDevice>(devices.size)
        for (device in devices) {
            mcDevices.add(MCDevice(device))
        }
        report("discovered") { discoveredCallback(mcDevices) }
        for (device in mcDevices) {
            val serial = device.serialNumber ?: continue
            val fired = triggers.firstOrNull { it.shouldOpen(device) }
            if (fired == null) {
                firedSerials.remove(serial)
            } else if (firedSerials.add(serial)) {
                report("trigger") { triggerCallback(device, fired) }
                openFromTrigger(device)
            }
        }
    }

    private fun openFromTrigger(device: MCDevice) {
        try {
            openDevice(device) { error -> report("open") { openCallback(device, error == null, error) } }
        } catch (e: Exception) {
            // The open could not start, e.g. the framework was uninstalled meanwhile; the app
            // still learns that nothing opened.
            val error = MCFrameworkError(MCFrameworkErrorType.trFrameworkError, e.message ?: e.toString())
            report("open") { openCallback(device, false, error) }
        }
    }

    /**
     * The app's callbacks run inside the TR framework's main-thread reports; like the TR
     * framework with its own delegates, a failing callback is logged so it cannot end the
     * discovery reports.
     */
    private inline fun report(callback: String, block: () -> Unit) {
        try {
            block()
        } catch (e: Exception) {
            Log.e(TAG, "The $callback callback failed", e)
        }
    }

    private inner class DiscoveryDelegate : TRDiscoveryRequest.TRDiscoveryDelegate {
        override fun discoveryStarted() {
            logOutput("Discovery started")
        }

        override fun discoveryError(stopped: Boolean, trError: TRError?) {
            report("error") { errorCallback(toMCError(trError)) }
        }

        override fun discoveryEnded() {
            logOutput("Discovery ended")
        }

        override fun nearbyDevicesChanged(devices: ArrayList<TRDevice>) {
            onNearbyDevices(devices)
        }
    }

    companion object {
        private const val TAG = "MCFramework"

        /**
         * This facade's own version, reported to the app beside the TR framework's.
         */
        private const val VERSION_STRING = "1.0.0"

        private const val PREFS_NAME = "MCFrameworkPrefs"
        private const val KEY_DATABASE_PASSWORD = "databasePassword"

        private var applicationContext: Context? = null

        @Volatile
        private var sharedFramework: MCFramework? = null

        fun setApplicationContext(context: Context) {
            applicationContext = context.applicationContext ?: context
        }

        fun sharedFramework(): MCFramework? = sharedFramework

        fun trFrameworkVersionString(): String = TRFramework.VERSION_STRING

        fun frameworkVersionString(): String = VERSION_STRING

        /**
         * Opens the TR framework with MCFrameworkConfig's database password and init options and
         * makes the shared instance; null on success.
         */
        fun initializeFramework(
            updateCallback: (MCFrameworkError?) -> Unit,
            discoveredCallback: (ArrayList<MCDevice>) -> Unit,
            triggerCallback: (MCDevice, MCTrigger) -> Unit,
            openCallback: (MCDevice, Boolean, MCFrameworkError?) -> Unit,
            errorCallback: (MCFrameworkError?) -> Unit
        ): MCFrameworkError? {
            val context = applicationContext
                ?: return MCFrameworkError(MCFrameworkErrorType.missingApplicationContext, "setApplicationContext was not called")
            val error = TRFramework.initFramework(context, databasePassword(context), MCFrameworkConfig.frameworkInitOptions)
            if (error != null) {
                return MCFrameworkError(error)
            }
            val tr = TRFramework.sharedInstance()
                ?: return MCFrameworkError(MCFrameworkErrorType.trFrameworkError, "TRFramework has no shared instance")
            // The config counts milliseconds, the TR framework minutes.
            tr.setCredentialSyncFrequency((MCFrameworkConfig.credentialSyncFrequency / 60000L).toInt())
            sharedFramework = MCFramework(tr, updateCallback, discoveredCallback, triggerCallback, openCallback, errorCallback)
            return null
        }

        /**
         * Stops discovery and resets the TR framework, which forgets its settings, authorization
         * and credentials; null on success. The TR framework refuses while a sync, an
         * authorization or a device connection runs, and then the shared instance stays.
         */
        fun uninstallFramework(): MCFrameworkError? {
            val context = applicationContext
                ?: return MCFrameworkError(MCFrameworkErrorType.missingApplicationContext, "setApplicationContext was not called")
            val framework = sharedFramework
            framework?.trFramework?.let { tr ->
                if (tr.activeDiscovery != null) {
                    tr.stopDiscovery()
                }
            }
            val error = TRFramework.resetSharedFramework(context)
            if (error != null) {
                return MCFrameworkError(error)
            }
            framework?.trFramework = null
            sharedFramework = null
            return null
        }

        /**
         * MCFrameworkConfig.databasePassword when the app set one; otherwise a random password
         * made once per installation, since the TR framework refuses to open without one.
         */
        private fun databasePassword(context: Context): String {
            MCFrameworkConfig.databasePassword?.let { return it }
            val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            prefs.getString(KEY_DATABASE_PASSWORD, null)?.let { return it }
            val password = UUID.randomUUID().toString()
            prefs.edit().putString(KEY_DATABASE_PASSWORD, password).commit()
            return password
        }

        private fun toMCError(error: TRError?): MCFrameworkError? = error?.let { MCFrameworkError(it) }
    }
}
