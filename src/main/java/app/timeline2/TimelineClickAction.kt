/*
 * Calls hideVideoVolume on the container's b0 when kind is 0, and showVideoVolume(null) for any
 * other kind, both through a null-safe call.
 */
package app.timeline2

import android.view.View
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineContainerView

class TimelineClickAction(
    private val container: TimelineContainerView,
    private val kind: Int,
) : (View) -> Unit {
    override fun invoke(view: View) {
        when (kind) {
            0 -> container.b0?.hideVideoVolume()
            else -> container.b0?.showVideoVolume(null)
        }
    }
}
