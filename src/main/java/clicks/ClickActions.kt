package clicks

import android.view.View
import app.gallery.host.DisplayDuration
import util.ViewUtils

/** Hands clicks of this view to [action], ignoring those that follow the last within [duration]. */
fun View.doAfterDelay(duration: DisplayDuration, action: (View) -> Any?) =
    ViewUtils.setTooltip(this, duration) { action(it) }
