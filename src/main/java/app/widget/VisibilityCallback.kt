package app.widget

import android.view.View

/** Told on each layout pass of a watched view while that view is visible (LayoutChangeHandler kind 1). */
fun interface VisibilityCallback {
    fun onVisible(view: View)
}
