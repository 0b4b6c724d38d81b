package app.bridge

import android.graphics.Rect
import android.graphics.Typeface
import android.util.Property
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.camera.core.ImageProxy
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.viewpager.widget.ViewPager
import com.facebook.react.bridge.Promise
import com.facebook.react.modules.core.PermissionListener
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.barcode.common.Barcode
import com.mellarel.app.sharies.InAppUpdateModule
import com.reactnativecommunity.webview.RNCWebViewManager
import com.reactnativenavigation.options.AnimationOptions
import com.reactnativenavigation.options.ButtonOptions
import com.reactnativenavigation.options.LayoutFactory
import com.reactnativenavigation.options.LayoutNode
import com.reactnativenavigation.options.Options
import com.reactnativenavigation.options.ValueAnimationOptions
import com.reactnativenavigation.options.params.Bool
import com.reactnativenavigation.options.params.Param
import com.reactnativenavigation.react.CommandListenerAdapter
import com.reactnativenavigation.utils.CollectionUtils
import com.reactnativenavigation.utils.Functions
import com.reactnativenavigation.viewcontrollers.bottomtabs.attacher.modes.Together
import com.reactnativenavigation.viewcontrollers.child.ChildController
import com.reactnativenavigation.viewcontrollers.component.ComponentViewController
import com.reactnativenavigation.viewcontrollers.externalcomponent.ExternalComponentViewController
import com.reactnativenavigation.viewcontrollers.parent.ParentController
import com.reactnativenavigation.viewcontrollers.stack.StackController
import com.reactnativenavigation.viewcontrollers.stack.topbar.button.ButtonController
import com.reactnativenavigation.viewcontrollers.toptabs.TopTabsController
import com.reactnativenavigation.viewcontrollers.viewcontroller.ViewController
import com.reactnativenavigation.views.element.animators.TextChangeAnimator
import com.rncamerakit.QRCodeAnalyzer
import com.shazam.android.widget.text.reflow.BoundsCalculator
import com.swmansion.reanimated.R
import com.evrivo.developmentkit.o_2
import com.brivono.fs.trframework.DKBoolDelegate
import com.brivono.fs.trframework.DKOperationRequest
import com.brivono.fs.trframework.DKPrimaryOpenResponse
import com.brivono.fs.trframework.TRBrokerConfig
import com.brivono.fs.trframework.TRError
import com.brivono.fs.trframework.TRFramework
import com.brivono.fs.trframework.TRHostSession
import com.brivono.fs.trframework.UUBluetoothPowerManager
import com.brivono.fs.trframework.b1
import com.brivono.fs.trframework.c1_2
import com.brivono.fs.trframework.c4_2
import com.brivono.fs.trframework.d0_2
import com.brivono.fs.trframework.d1_2
import com.brivono.fs.trframework.d5_2
import com.brivono.fs.trframework.e1_2
import com.brivono.fs.trframework.h3_2
import com.brivono.fs.trframework.i1_2
import com.brivono.fs.trframework.l1_2
import com.brivono.fs.trframework.n1_2
import com.brivono.fs.trframework.n3_2
import com.brivono.fs.trframework.n4_2
import com.brivono.fs.trframework.t0_2
import com.brivono.fs.trframework.t_2
import com.brivono.fs.trframework.x0_2
import com.brivono.fs.trframework.x_2
import com.brivono.fs.trframework.y0_2
import com.brivono.fs.trframework.z3_2
import java.util.ArrayList
import mode.CallbackPoster
import org.json.JSONObject

/**
 * Shared callback adapter: [kind] selects which behaviour the overloaded callbacks run,
 * and [target] holds the object the callback works on.
 */
class ProxyAdapter(@JvmField val target: Any?, @JvmField val kind: Int) : OnFailureListener, PermissionListener, CollectionUtils.Filter<Any?>, CollectionUtils.Mapper<LayoutNode, ViewController<*>>, CollectionUtils.Apply<ViewController<*>>, Functions.FuncR1<ParentController<*>, Int>, Functions.Func1<Any?>, ButtonController.OnClickListener, BoundsCalculator, OnSuccessListener<List<Barcode>>, OnCompleteListener<List<Barcode>>, OnApplyWindowInsetsListener, b1, x0_2, c1_2, y0_2, d1_2, UUBluetoothPowerManager.PowerCycleDelegate, TRFramework.DKPrimaryOpenDelegate, t0_2 {
    override fun c(session: n1_2?, status: c4_2) {
        val errorCallback = target as l1_2
        n1_2.X(status)
        val error = TRError.a(status)
        n1_2.w(errorCallback, status.q.l, error)
    }

    override fun calculate(view: View): Rect {
        val animator = target as TextChangeAnimator
        val location = IntArray(2)
        view.getLocationInWindow(location)
        var left: Int
        // The animated target view is placed by its margins rather than its window location, so
        // its bounds reflect its own layout position.
        if (view == animator.to) left = (animator.to.layoutParams as ViewGroup.MarginLayoutParams).leftMargin else {
            left = location[0]
        }
        var top: Int
        if (view == animator.to) top = (animator.to.layoutParams as ViewGroup.MarginLayoutParams).topMargin else {
            top = location[1]
        }
        // Bounds cover the view's full size from the chosen origin, e.g. left 10, top 20 and a
        // 100x40 view give Rect(10, 20, 110, 60).
        return Rect(left, top, view.width + left, view.height + top)
    }

    override fun run(controller: ParentController<*>): Int {
        // Kind 6 reads the top inset for a component controller; every other kind treats the
        // target as an external component.
        when (this.kind) {
            6 -> {
                val component = target as ComponentViewController
                val result = controller.getTopInset(component)
                return result
            }
            else -> {
                val externalComponent = target as ExternalComponentViewController
                val result = controller.getTopInset(externalComponent)
                return result
            }
        }
    }

    override fun h(session: n1_2, callback: i1_2?) {
        // Kind 20 starts broker work, 23 sends the byte target in a buffer, and any other kind
        // passes the Long target through.
        when (this.kind) {
            20 -> {
                val brokerConfig = target as TRBrokerConfig
                val uuid = n1_2.C
                val forwarder = x_2(callback, 0)
                session.v0(t_2(session, forwarder, brokerConfig, 0))
                return
            }
            23 -> {
                val bytes = target as ByteArray
                val uuid = n1_2.C
                val buffer = n3_2(5, 5)
                buffer.c(bytes)
                session.D(buffer, callback)
                return
            }
            else -> {
                val value = target as Long
                val uuid = n1_2.C
                session.J(value, callback)
                return
            }
        }
    }

    /**
     * Pushes the action bar root down by the system-bar top inset, e.g. a 63px status bar gives a
     * top margin of 63 with MATCH_PARENT (-1) width and height.
     */
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val rootOwner = target as View
        val top = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top
        val actionBarRoot = rootOwner.rootView.findViewById<View>(R.id.action_bar_root)
        val params: ViewGroup.MarginLayoutParams = FrameLayout.LayoutParams(-1, -1)
        params.setMargins(0, top, 0, 0)
        actionBarRoot.layoutParams = params
        // The insets are returned unconsumed so other listeners still receive them.
        return insets
    }

    /**
     * The image is closed on completion whether the scan succeeded or failed, which lets the
     * camera deliver the next frame.
     */
    override fun onComplete(task: Task<List<Barcode>>) {
        return (target as ImageProxy).close()
    }

    override fun onSuccess(barcodes: List<Barcode>) {
        val analyzer = target as QRCodeAnalyzer
        val rawValues = ArrayList<String>()
        for (barcode in barcodes) {
            // Barcodes with no raw value are skipped, so the list may be empty even when codes
            // were detected.
            val rawValue = barcode.rawValue ?: continue
            rawValues.add(rawValue)
        }
        analyzer.a.invoke(rawValues)
        return
    }

    override fun onPress(options: ButtonOptions) {
        val stackController = target as StackController
        // Only a back button that is set to pop on press leaves the screen; every other button is
        // reported to JavaScript by id.
        if (options.isBackButton && options.shouldPopOnPress()) {
            stackController.pop(Options.EMPTY, CommandListenerAdapter())
        } else {
            stackController.sendOnNavigationButtonPressed(options.id)
        }
        return
    }

    /**
     * Clears the shown flag first so the pending-permission request at the end can show a new
     * dialog; returns false while more permissions are still pending.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray): Boolean {
        val chromeClient = target as RNCWebViewManager.RNCWebChromeClient
        chromeClient.permissionsRequestShown = false
        var mediaRequested = 0
        var index = 0
        while (index < permissions.size) {
            val permission = permissions[index]
            // A grant result of 0 is PackageManager.PERMISSION_GRANTED; any other value counts as
            // denied.
            val granted = grantResults[index] == 0
            if (permission == "android.permission.ACCESS_FINE_LOCATION") {
                val geolocationPermissionCallback = chromeClient.geolocationPermissionCallback
                if (geolocationPermissionCallback != null) {
                    val geolocationPermissionOrigin = chromeClient.geolocationPermissionOrigin
                    if (geolocationPermissionOrigin != null) {
                        // The final false asks WebView not to remember the decision, so the origin
                        // is prompted again next time.
                        if (granted) geolocationPermissionCallback.invoke(geolocationPermissionOrigin, true, false) else geolocationPermissionCallback.invoke(geolocationPermissionOrigin, false, false)
                        // The geolocation callback and origin are cleared after a single answer,
                        // so a later result for the same permission is ignored.
                        chromeClient.geolocationPermissionCallback = null
                        chromeClient.geolocationPermissionOrigin = null
                    }
                }
            }
            // Audio, camera and protected media results are gathered into one grant set, and only
            // the last step below hands that set to the web page's request.
            if (permission == "android.permission.RECORD_AUDIO") {
                mediaRequested = 1
                if (granted) {
                    val grantedPermissions = chromeClient.grantedPermissions
                    grantedPermissions?.add("android.webkit.resource.AUDIO_CAPTURE")
                }
            }
            if (permission == "android.permission.CAMERA") {
                mediaRequested = 1
                if (granted) {
                    val grantedPermissions = chromeClient.grantedPermissions
                    grantedPermissions?.add("android.webkit.resource.VIDEO_CAPTURE")
                }
            }
            if (permission == "android.webkit.resource.PROTECTED_MEDIA_ID") {
                mediaRequested = 1
                if (granted) {
                    val grantedPermissions = chromeClient.grantedPermissions
                    grantedPermissions?.add("android.webkit.resource.PROTECTED_MEDIA_ID")
                }
            }
            ++index
        }
        // The request is granted once per batch, with whatever subset was approved, then both
        // fields are cleared so it cannot be granted twice.
        if (mediaRequested != 0) {
            val permissionRequest = chromeClient.permissionRequest
            if (permissionRequest != null) {
                val grantedPermissions = chromeClient.grantedPermissions
                if (grantedPermissions != null) {
                    permissionRequest.grant(grantedPermissions.toTypedArray<String>())
                    chromeClient.permissionRequest = null
                    chromeClient.grantedPermissions = null
                }
            }
        }
        // Any leftover permissions start a new request round, and false marks this listener as not
        // yet finished.
        if (!chromeClient.pendingPermissions.isEmpty()) {
            chromeClient.a(chromeClient.pendingPermissions)
            return false
        }
        return true
    }

    override fun run(o: Any?) {
        // Kinds 8, 11, 12 and 14 are handled here; any other kind treats the target as a text size
        // Number.
        when (this.kind) {
            8 -> {
                val waitForRender = target as Bool
                val viewController = o as ViewController<*>
                viewController.setWaitForRender(waitForRender)
                return
            }
            11 -> {
                val childController: ChildController<*> = target as TopTabsController
                val parentController = o as ParentController<*>
                parentController.setupTopTabsWithViewPager(childController.view as ViewPager)
                return
            }
            12 -> {
                @Suppress("UNCHECKED_CAST")
                val task = target as Functions.Func1<StackController>
                val parentController = o as ParentController<*>
                parentController.performOnParentStack(task)
                return
            }
            14 -> {
                val typeface = target as Typeface
                val textView = o as TextView
                textView.typeface = typeface
                return
            }
            else -> {
                val number: Param<*> = target as com.reactnativenavigation.options.params.Number
                val textView = o as TextView
                // Assumes the Number option holds an Int; the value is applied in TextView's
                // default unit, scaled pixels.
                textView.setTextSize((number.get() as Int).toFloat())
                return
            }
        }
    }

    override fun a() {
        val connectionCallback = target as e1_2
        connectionCallback.b.b.p.d.b(true)
        val session = connectionCallback.b
        if (session.t) session.o0() else {
            session.a_3.f()
            h3_2.b(session.l0())
            session.R(5)
            // Registry and start-callback failures are swallowed so that a failing listener cannot
            // undo the session start.
            try {
                val registry = n4_2.a
                synchronized(registry) {
                    registry.put(session.a_3.e(), session)
                }
            } catch (ex: Exception) {
            }
            val startCallback = session.x
            // The start callback is cleared before it is invoked, so it runs at most once even if
            // this is reached again.
            session.x = null
            if (startCallback != null) {
                try {
                    startCallback.a(session)
                } catch (ex: Exception) {
                }
            }
        }
        return
    }

    override fun map(node: LayoutNode): ViewController<*> {
        return (target as LayoutFactory).create(node)
    }

    override fun onFailure(e: Exception) {
        val promise = target as Promise
        InAppUpdateModule.rejectPromise(promise, e)
        return
    }

    override fun on(controller: ViewController<*>) {
        return (target as Together).attach(controller)
    }

    override fun a(session: n1_2) {
        // Kind 21 reads the result's field, 22 runs the preparer with a timer callback, and any
        // other kind submits the operation request.
        when (this.kind) {
            21 -> {
                val result = target as z3_2
                val uuid = n1_2.C
                session.r(result.m)
                return
            }
            22 -> {
                val preparer = target as x0_2
                val uuid = n1_2.C
                val timerCallback = d0_2(session, 10)
                try {
                    preparer.h(session, timerCallback)
                } catch (ex: Exception) {
                    val level = d5_2.a
                    synchronized(d5_2::class.java) {
                    }
                }
                return
            }
            else -> {
                val operationRequest = target as DKOperationRequest
                val sessions = TRHostSession.e
                session.r(operationRequest)
                return
            }
        }
    }

    override fun onBluetoothPoweredCycled(powered: Boolean) {
        val boolDelegate = target as DKBoolDelegate
        o_2.D(CallbackPoster(boolDelegate, powered, 3))
        return
    }

    override fun onTotalAuditLogReadChanged(progress: Int) {
        // Progress is reported through the delegate's main-thread helper rather than invoked
        // directly on this thread.
        TRFramework.DKReadAuditLogProgressDelegate.safeInvokeOnMainThread(target as TRFramework.DKReadAuditLogProgressDelegate, progress)
        return
    }

    override fun filter(o: Any?): Boolean {
        // Kind 2 compares animation options against a property, 4 tests for a JSON key, and any
        // other kind matches a button controller by its options.
        return when (this.kind) {
            2 -> {
                val property = target as Property<*, *>
                val valueAnimationOptions = o as ValueAnimationOptions
                val companion = AnimationOptions.Companion
                val matches = valueAnimationOptions.equals(property as Any)
                matches
            }
            4 -> {
                val json = target as JSONObject
                val hasKey = json.has(o as String)
                hasKey
            }
            else -> {
                val buttonOptions = target as ButtonOptions
                val matches = (o as ButtonController).button == buttonOptions
                matches
            }
        }
    }

    override fun onComplete(response: DKPrimaryOpenResponse) {
        val actionDelegate = target as TRFramework.TRDeviceActionDelegate
        val device = response.device
        val error = response.b
        // Success is defined purely as the response carrying no error, and that error is passed
        // along unchanged.
        actionDelegate.onComplete(device, error == null, error)
    }
}
