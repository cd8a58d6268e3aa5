package app.ui.extensions

import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams

/** Sets this view's margins in pixels; its layout params must take margins. */
fun View.applyMargins(left: Int, top: Int, right: Int, bottom: Int) =
    updateLayoutParams<ViewGroup.MarginLayoutParams> { setMargins(left, top, right, bottom) }
