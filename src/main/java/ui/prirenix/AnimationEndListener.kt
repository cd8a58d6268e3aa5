package ui.prirenix

import android.view.View
import app.databinding.VideoScreenBinding

/**
 * End of a panel's collapse on the AI clipping screen: [panel] (kind 0 the volume panel, 1 the
 * adjust panel) is gone, and [sidePanel] stays shown in its place.
 */
class AnimationEndListener(
    val sidePanel: View,
    val panel: View,
    val binding: VideoScreenBinding,
    val kind: Int,
) : () -> Unit {
    override fun invoke() {
        panel.visibility = View.GONE
        sidePanel.visibility = View.VISIBLE
    }
}
