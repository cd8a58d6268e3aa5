package callbacks

import app.blur2.BlurActionCallback
import app.blur2.BlurEffectView
import app.effects.model.ObjectEffect
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.ui.widget.BoardView

/**
 * A blur region's gestures, handed on through the board that holds it: a gesture on the region
 * selects its blur effect (the effect the board tagged the view with) in the board's editor, and
 * one that moved or resized the region hands its new place and size on to the editor, as stickers
 * and texts do; a tap, which leaves it where it stood, hands on nothing.
 */
class ColorOnVideo(private val board: BoardView, private val view: BlurEffectView) : BlurActionCallback {
    private var startPlace = place()

    override fun onGestureStart() {
        val effect = view.getTag(R.id.board_view_effect_tag) as? ObjectEffect ?: return
        startPlace = place()
        board.onActionCallback?.onEffectSelected(effect)
    }

    override fun onGestureEnd() {
        if (place() != startPlace) {
            board.applyViewCoordinates(view, view.contentLayout.layoutParams.width, view.contentLayout.layoutParams.height)
        }
    }

    override fun onResized() {}

    private fun place() = view.contentLayout.layoutParams.let { listOf(view.x, view.y, it.width.toFloat(), it.height.toFloat()) }
}
