/*
 * Switches a single constraint layout against the video screen's footer controls according to
 * kind. Kinds 0, 1 and 4 show the layout and hide the footer, and kind 3 does the reverse. Kind 2
 * and every other value remove the layout from view entirely.
 */
package ui.prirenix

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.databinding.VideoScreenBinding

class ViewVisibilityAction(
    val layout: ConstraintLayout,
    val binding: VideoScreenBinding,
    val kind: Int
): () -> Unit {
    override operator fun invoke() {
        when (kind) {
            0 -> {
                layout.visibility = View.VISIBLE
                binding.footerControls.root.visibility = View.INVISIBLE
            }
            1 -> {
                layout.visibility = View.VISIBLE
                binding.footerControls.root.visibility = View.INVISIBLE
            }
            2 -> {
                // GONE frees the layout's space, so the video surface is asked to measure and
                // redraw itself. The INVISIBLE cases keep that space and skip this step.
                layout.visibility = View.GONE
                binding.videoSurface.requestLayout()
                binding.videoSurface.invalidate()
            }
            3 -> {
                layout.visibility = View.INVISIBLE
                binding.footerControls.root.visibility = View.VISIBLE
            }
            4 -> {
                layout.visibility = View.VISIBLE
                binding.footerControls.root.visibility = View.INVISIBLE
            }
            else -> {
                layout.visibility = View.GONE
                binding.videoSurface.requestLayout()
                binding.videoSurface.invalidate()
            }
        }
    }
}
