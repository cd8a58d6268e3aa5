package app.ui.insets

import android.view.View
import android.view.WindowInsets

/** Hands the window's [insets] to [view], which applies them to itself and its children. */
fun applyWindowInsets(view: View, insets: WindowInsets) {
    view.dispatchApplyWindowInsets(insets)
}
