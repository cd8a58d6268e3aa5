package callbacks

import app.blur2.BlurActionCallback
import app.blur2.BlurEffectView
import app.effects.model.ObjectEffect
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.ui.widget.BoardView

/**
 * A blur region's gestures, handed on through the board that holds it as they end (a selection at
 * the finger's down may open an editor's panel, whose smaller preview places the region again under
 * the finger): a gesture on the region selects its blur effect (the effect the board tagged the view
 * with) in the board's editor, and one that moved or resized the region then hands its new place and
 * size on to the editor, as stickers and texts do; a tap, which leaves it where it stood, hands on
 * nothing.
 */
class ColorOnVideo(private val board: BoardView, private val view: BlurEffectView) : BlurActionCallback {
    private var startPlace = place()

    override fun onGestureStart() {
        startPlace = place()
    }

    override fun onGestureEnd() {
        val effect = view.getTag(R.id.board_view_effect_tag) as? ObjectEffect ?: return
        val end = place()
        board.onActionCallback?.onEffectSelected(effect)
        if (end != startPlace) {
            // The selection may have put the view back where its effect stood: the place it was moved to is handed on.
            view.x = end[0]
            view.y = end[1]
            board.applyViewCoordinates(view, end[2].toInt(), end[3].toInt())
        }
    }

    override fun onResized() {}

    private fun place() = view.contentLayout.layoutParams.let { listOf(view.x, view.y, it.width.toFloat(), it.height.toFloat()) }
}
