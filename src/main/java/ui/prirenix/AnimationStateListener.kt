package ui.prirenix

import android.view.View
import app.databinding.VideoScreenBinding

/**
 * Start or end of a panel's opening on the AI clipping screen: kinds 1 (volume panel) and 4
 * (adjust panel) show [view] as the animation starts; kinds 2 and 5 hide the side panel [view]
 * as it ends.
 */
class AnimationStateListener(
    val view: View,
    val binding: VideoScreenBinding,
    val kind: Int,
) : () -> Unit {
    override fun invoke() {
        view.visibility = if (kind == 1 || kind == 4) View.VISIBLE else View.GONE
    }
}
