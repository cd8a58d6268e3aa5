/*
 * Shows one constraint layout and hides a second one along with the video screen's footer controls
 * whenever this no-argument function is invoked.
 */
package ui.prirenix

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.databinding.VideoScreenBinding

class LayoutVisibilityAction(
    val layout: ConstraintLayout,
    val secondLayout: ConstraintLayout,
    val binding: VideoScreenBinding,
    val kind: Int
): () -> Unit {
    override operator fun invoke() {
        // Both branches set the same three visibilities, so every kind value gives the same
        // result.
        when (kind) {
            0 -> {
                layout.visibility = View.VISIBLE
                secondLayout.visibility = View.INVISIBLE
                binding.footerControls.root.visibility = View.INVISIBLE
            }
            else -> {
                layout.visibility = View.VISIBLE
                secondLayout.visibility = View.INVISIBLE
                binding.footerControls.root.visibility = View.INVISIBLE
            }
        }
    }
}
