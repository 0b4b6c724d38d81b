package animation.element

import com.reactnativenavigation.utils.BorderRadiusOutlineProvider

class OutlineRadiusUpdater(val provider: BorderRadiusOutlineProvider, val kind: Int) : (Float) -> Unit {

    // Every kind forwards the radius to the outline provider in the same way.
    fun updateRadius(v: Float) {
        when (kind) {
            0 -> provider.updateRadius(v)
            else -> provider.updateRadius(v)
        }
    }

    /**
     * Lets the updater be passed wherever a (Float) -> Unit radius callback is expected.
     */
    override fun invoke(radius: Float) {
        updateRadius(radius)
    }
}
