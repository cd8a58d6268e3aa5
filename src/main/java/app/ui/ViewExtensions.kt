package app.ui

import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import app.gallery.host.SafeClickListener

/** Runs [action] on a click unless the last one let through came less than 300 ms before. */
fun View.setOnThrottledClickListener(action: (View) -> Unit) = setOnClickListener(SafeClickListener(300, action))

/** Sets the view's margins, in pixels. */
fun View.setMargins(left: Int, top: Int, right: Int, bottom: Int) =
    updateLayoutParams<ViewGroup.MarginLayoutParams> { setMargins(left, top, right, bottom) }
