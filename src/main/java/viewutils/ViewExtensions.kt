package viewutils

import android.view.View
import app.effects.media.ActionPerIntervalHandler
import extensions.setThrottledClickListener

object ViewExtensions {
    /** Clicks on [button] run [onClick], at most one per interval of [handler]. */
    fun bindButton(button: View, handler: ActionPerIntervalHandler?, onClick: (View) -> Unit) =
        button.setThrottledClickListener(handler, onClick)
}
