package app.view.walk

import android.view.View
import android.view.ViewGroup
import androidx.core.view.descendants

/**
 * Sequence of every child of this group, each followed by its own descendants.
 */
fun ViewGroup.ScanStarter(): Sequence<View> =
    sequence {
        (0 until childCount).forEach { i ->
            with(getChildAt(i)) {
                // Each direct child is yielded before its subtree, so the order is depth-first
                // pre-order and this group itself is never included.
                yield(this)
                if (this is ViewGroup) yieldAll(descendants)
            }
        }
    }
