/*
 * Shows or hides the board's image as a deferred action, with mode deciding which way it may act.
 */
package editor.overlay

import android.view.View
import com.fenriro.sdk.veui.ui.widget.BoardView

class DeleteIconVisibilityAction(
    private val visible: Boolean,
    private val board: BoardView,
    private val mode: Int
) : () -> Unit {
    override fun invoke() {
        // Mode 0 can only show the image, after bringing it to the front, and any other mode can
        // only hide it, so a visible flag that disagrees with the mode does nothing.
        when (mode) {
            0 -> {
                val binding = board.binding
                if (this.visible) {
                    binding.image.bringToFront()
                    binding.image.visibility = View.VISIBLE
                }
            }
            else -> {
                if (!this.visible) {
                    board.binding.image.visibility = View.INVISIBLE
                }
            }
        }
    }
}
