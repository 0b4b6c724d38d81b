/*
 * Drives the image's interpolating scale type with each animation fraction and redraws the
 * animator's target view, so the image's scaling changes frame by frame.
 */
package animation.element

import android.animation.TypeEvaluator
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.react.views.image.ReactImageView
import com.reactnativenavigation.views.element.animators.ReactImageMatrixAnimator

class ScaleTypeEvaluator(val view: ReactImageView, val animator: ReactImageMatrixAnimator) : TypeEvaluator<Any> {

    override fun evaluate(fraction: Float, startValue: Any, endValue: Any): Any? {
        if (view.hierarchy.actualImageScaleType != null) {
            (view.hierarchy.actualImageScaleType as? ScalingUtils.InterpolatingScaleType)?.let {
                it.setValue(fraction)
                animator.to.invalidate()
            }
        }
        // Start and end values are ignored and nothing is returned, because the work happens
        // through the scale type and the redraw.
        return null
    }
}
