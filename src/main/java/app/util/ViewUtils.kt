package app.util

import android.view.View
import androidx.core.view.updatePadding
import app.gallery.host.SafeClickListener

/** Click and spacing helpers of the list screens. */
object ViewUtils {

    /** Hands clicks of [view] to [action], ignoring those that follow the last within 300 ms. */
    @JvmStatic
    fun setOnSafeClickListener(view: View, action: (View) -> Any?) =
        view.setOnClickListener(SafeClickListener(300) { action(it) })

    /** Sets the space the view keeps below its content, in pixels. */
    @JvmStatic
    fun updateSpacing(view: View, bottom: Int) = view.updatePadding(bottom = bottom)
}
