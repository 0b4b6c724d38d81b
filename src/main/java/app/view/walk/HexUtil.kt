package app.view.walk

import android.view.View
import android.view.ViewGroup
import androidx.core.view.descendants

/**
 * Sequence of this view followed by all of its descendants.
 */
fun View.HexUtil(): Sequence<View> = sequence {
    // The receiver comes first, so a plain View yields a one-element sequence.
    yield(this@HexUtil)
    if (this@HexUtil is ViewGroup) { yieldAll(this@HexUtil.descendants) }
}
