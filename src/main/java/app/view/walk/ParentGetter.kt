package app.view.walk

import android.view.ViewParent

/**
 * Return the parent of this view or null
 */
val ParentGetter: ViewParent.() -> ViewParent? = ViewParent::getParent
