package app.bridge

import androidx.camera.core.ImageProxy
import com.facebook.react.bridge.Promise
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.barcode.common.Barcode
import com.mellarel.app.sharies.InAppUpdateModule
import com.evrivo.developmentkit.SessionHelpers
import com.brivono.fs.trframework.ActionCallback
import com.brivono.fs.trframework.BrokerPreparer
import com.brivono.fs.trframework.BrokerRequest
import com.brivono.fs.trframework.CommandBuffer
import com.brivono.fs.trframework.CompletionCallback
import com.brivono.fs.trframework.CompletionForwarder
import com.brivono.fs.trframework.ConfigStepper
import com.brivono.fs.trframework.ConnectionCallback
import com.brivono.fs.trframework.DKBoolDelegate
import com.brivono.fs.trframework.DKOperationRequest
import com.brivono.fs.trframework.DKPrimaryOpenResponse
import com.brivono.fs.trframework.DeviceErrorCallback
import com.brivono.fs.trframework.MultiCallback
import com.brivono.fs.trframework.ResultCallback
import com.brivono.fs.trframework.SafeIntAction
import com.brivono.fs.trframework.SessionReadyCallback
import com.brivono.fs.trframework.SessionRegistry
import com.brivono.fs.trframework.SessionStartCallback
import com.brivono.fs.trframework.TRBrokerConfig
import com.brivono.fs.trframework.TRBrokerSession
import com.brivono.fs.trframework.TRDeviceStatus
import com.brivono.fs.trframework.TRError
import com.brivono.fs.trframework.TRFramework
import com.brivono.fs.trframework.TRHostSession
import com.brivono.fs.trframework.TRTimerCallback
import com.brivono.fs.trframework.TotalAuditLogListener
import com.brivono.fs.trframework.UUBluetoothPowerManager
import com.brivono.fs.trframework.UULogConfig
import mode.CallbackPoster

/**
 * Shared callback adapter: [kind] selects which behaviour the overloaded callbacks run,
 * and [target] holds the object the callback works on.
 */
class ProxyAdapter(@JvmField val target: Any?, @JvmField val kind: Int) : OnFailureListener, OnCompleteListener<List<Barcode>>, SessionReadyCallback, BrokerPreparer, CompletionCallback, SessionStartCallback, ResultCallback, ActionCallback, TotalAuditLogListener, UUBluetoothPowerManager.PowerCycleDelegate, TRFramework.DKPrimaryOpenDelegate {
    /**
     * Reports a finished session to the device error callback held in [target], with the error
     * built from the session's status.
     */
    override fun onSessionReady(session: TRBrokerSession?, status: TRDeviceStatus) {
        val errorCallback = target as DeviceErrorCallback
        TRBrokerSession.recordStatus(status)
        val error = TRError.fromResult(status)
        TRBrokerSession.notifyDeviceError(errorCallback, status.session.device, error)
    }

    override fun prepareBroker(session: TRBrokerSession, next: SafeIntAction) {
        // Kind 20 writes the broker config, 23 sends the byte target in a buffer, and any other
        // kind writes the Long target as the RTC timestamp.
        when (this.kind) {
            20 -> {
                val brokerConfig = target as TRBrokerConfig
                val uuid = TRBrokerSession.SESSION_UUID
                val forwarder = CompletionForwarder(next, 0)
                session.runStep(ConfigStepper(session, forwarder, brokerConfig, 0))
                return
            }
            23 -> {
                val bytes = target as ByteArray
                val uuid = TRBrokerSession.SESSION_UUID
                val buffer = CommandBuffer(5, 5)
                buffer.putBytes(bytes)
                session.sendPacket(buffer, next)
                return
            }
            else -> {
                val value = target as Long
                val uuid = TRBrokerSession.SESSION_UUID
                session.writeRtcTimestamp(value, next)
                return
            }
        }
    }

    /**
     * The image is closed on completion whether the scan succeeded or failed, which lets the
     * camera deliver the next frame.
     */
    override fun onComplete(task: Task<List<Barcode>>) {
        return (target as ImageProxy).close()
    }

    /**
     * Kind 25: the characteristics of the session held by the [ConnectionCallback] target are set
     * up. A cancel that came in meanwhile ends the session; otherwise it is marked ready,
     * registered and its ready handler runs.
     */
    override fun onFinished() {
        val connectionCallback = target as ConnectionCallback
        connectionCallback.owner.deviceStatus.metrics.characteristicSetupTime.markEnd(true)
        val session = connectionCallback.owner
        if (session.cancelRequested) session.finishCancel() else {
            session.setState(TRBrokerSession.STATE_READY)
            // Registry and ready-handler failures are swallowed so that a failing listener cannot
            // undo the session start.
            try {
                val registry = SessionRegistry.registry
                synchronized(registry) {
                    registry.put(session.context.deviceId, session)
                }
            } catch (ex: Exception) {
            }
            val readyHandler = session.readyHandler
            // The ready handler is cleared before it is invoked, so it runs at most once even if
            // this is reached again.
            session.readyHandler = null
            if (readyHandler != null) {
                try {
                    readyHandler.handle(session)
                } catch (ex: Exception) {
                }
            }
        }
        return
    }

    override fun onFailure(e: Exception) {
        val promise = target as Promise
        // The module's failure handler (named rejectPromise in the shrunk build).
        InAppUpdateModule.onUpdateCheckFailed(promise, e)
        return
    }

    override fun onSessionStarted(session: TRBrokerSession) {
        // Kind 21 finishes the set-up for the request's operation, 22 runs the preparer with a
        // timer callback, and any other kind finishes it for the operation request held in the
        // target; MultiCallback kind 3 then does the back-reads or completes the operation.
        when (this.kind) {
            21 -> {
                val request = target as BrokerRequest
                val uuid = TRBrokerSession.SESSION_UUID
                session.completeSetup(MultiCallback(session, request.operationRequest, 3))
                return
            }
            22 -> {
                val preparer = target as BrokerPreparer
                val uuid = TRBrokerSession.SESSION_UUID
                val timerCallback = TRTimerCallback(session, 10)
                try {
                    preparer.prepareBroker(session, timerCallback)
                } catch (ex: Exception) {
                    // A failing preparer is only logged; the session's timers end it.
                    val level = UULogConfig.logLevel
                    synchronized(UULogConfig::class.java) {
                    }
                }
                return
            }
            else -> {
                val operationRequest = target as DKOperationRequest
                val sessions = TRHostSession.activeSessions
                session.completeSetup(MultiCallback(session, operationRequest, 3))
                return
            }
        }
    }

    override fun onBluetoothPoweredCycled(powered: Boolean) {
        val boolDelegate = target as DKBoolDelegate
        SessionHelpers.runOnMainThread(CallbackPoster(boolDelegate, powered, 3))
        return
    }

    override fun onTotalAuditLogReadChanged(progress: Int) {
        // Progress is reported through the delegate's main-thread helper rather than invoked
        // directly on this thread.
        TRFramework.DKReadAuditLogProgressDelegate.safeInvokeOnMainThread(target as TRFramework.DKReadAuditLogProgressDelegate, progress)
        return
    }

    override fun onComplete(response: DKPrimaryOpenResponse) {
        val actionDelegate = target as TRFramework.TRDeviceActionDelegate
        val device = response.device
        val error = response.error
        // Success is defined purely as the response carrying no error, and that error is passed
        // along unchanged.
        actionDelegate.onComplete(device, error == null, error)
    }
}
