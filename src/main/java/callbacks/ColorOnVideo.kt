package callbacks

import app.blur2.BlurActionCallback
import app.blur2.BlurEffectView
import app.effects.model.ObjectEffect
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.ui.widget.BoardView

/**
 * A blur region's gestures, handed on through the board that holds it: a gesture on the region
 * selects its blur effect (the effect the board tagged the view with) in the board's editor.
 */
class ColorOnVideo(private val board: BoardView, private val view: BlurEffectView) : BlurActionCallback {
    override fun onGestureStart() {
        val effect = view.getTag(R.id.board_view_effect_tag) as? ObjectEffect ?: return
        board.onActionCallback?.onEffectSelected(effect)
    }

    override fun onGestureEnd() {}

    override fun onResized() {}
}
