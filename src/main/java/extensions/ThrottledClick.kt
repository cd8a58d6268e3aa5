package extensions

import android.view.View
import app.effects.media.ActionPerIntervalHandler
import gallery.DispatchingClickListener

/** Clicks on the view run [onClick], at most one per interval of [handler], which several views share. */
fun View.setThrottledClickListener(handler: ActionPerIntervalHandler?, onClick: (View) -> Unit) =
    setOnClickListener(DispatchingClickListener(16, handler, onClick))
