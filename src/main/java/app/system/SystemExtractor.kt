package app.system

import android.content.Context
import app.dispatch2.showToastWithOffset

/** Toasts of the music browser. */
object SystemExtractor {

    /** Shows [message] as a short toast near the top, [heightOffsetPx] below the usual place. */
    @JvmStatic
    fun showToastWithOffset(heightOffsetPx: Int, context: Context, message: String) =
        context.showToastWithOffset(heightOffsetPx, message)
}
