package app.camera.focus

import android.graphics.RectF
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import androidx.camera.core.FocusMeteringAction
import com.rncamerakit.CKCamera

/**
 * Produce a [View.OnTouchListener] to use with [CKCamera].
 */
class TapToFocusListener(
    private val scaleDetector: ScaleGestureDetector,
    private val camera: CKCamera
) : View.OnTouchListener {
    /**
     * Only ACTION_UP is consumed here; every other action goes to the scale detector, whose result
     * becomes this listener's return value.
     */
    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean =
        if (motionEvent.action == MotionEvent.ACTION_UP) {

            val x = motionEvent.x
            val y = motionEvent.y

            // MotionEvent.x and y are non-null Floats, so this check always passes and the cancel
            // branch below never runs.
            if (x != null && y != null) {
                // Get the MeteringPointFactory from PreviewView
                val factory = camera.viewFinder.meteringPointFactory

                // Create a MeteringPoint from the tap coordinates
                val point = factory.createPoint(x, y)

                // Create a MeteringAction from the MeteringPoint, you can configure it to specify the metering
                // mode
                val begin = FocusMeteringAction.Builder(point)

                // Focus mode "off" disables auto cancel
                if (camera.focusMode == "off") begin.disableAutoCancel()

                // When focusMode is "off" the built action has auto cancel disabled, so the focus
                // point stays until something cancels it.
                val action = begin.build()

                // Trigger the focus and metering
                camera.camera?.cameraControl?.startFocusAndMetering(action)

                // Add an overlay to show where we tapped
                camera.focusOverlay.drawRectBounds(listOf(RectF(x - 75f, y - 75f, x + 75f, y + 75f)))
            } else {
                // Cancel currently running Focus and Metering
                camera.camera?.cameraControl?.cancelFocusAndMetering()
            }
            // Returning true marks the tap as consumed, so the scale detector never sees the
            // ACTION_UP event.
            true
        } else scaleDetector.onTouchEvent(motionEvent)

}
