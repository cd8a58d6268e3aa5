package app.ui.clicks

import android.os.SystemClock
import android.view.View
import app.effects.media.ActionPerIntervalHandler
import app.effects.media.ActionPerIntervalHandlerImpl

/**
 * Runs [action] on a click unless [handler] let another action through less than its interval ago;
 * views that share a handler share the interval.
 */
fun View.setOnSingleClickListener(handler: ActionPerIntervalHandler, action: (View) -> Unit) {
    setOnClickListener { view ->
        val clock = handler as ActionPerIntervalHandlerImpl
        if (clock.canPerformAction()) {
            clock.lastActionTime = SystemClock.elapsedRealtime()
            action(view)
        }
    }
}
