/*
 * Stores a set of object effects on a board after its next layout change, then builds their views,
 * stacks them by depth and can move the board to a position. The listener removes itself on its
 * first callback, so each registration runs once. The effect set is stored on the board first,
 * whatever happens next. The work on each effect's view, the depth ordering and the position step
 * all run only when the board has a screen viewport.
 */
package editor.overlay

import android.view.View
import app.effects.model.BlurEffect
import app.effects.model.DrawEffect
import app.effects.model.InteractionEffect
import app.effects.model.ObjectEffect
import app.effects.model.StickerEffect
import app.effects.model.TextEffect
import boardfilters.BoardViewPredicate
import boardviews.BoardViewAction
import boardviews.SequenceOps
import com.fenriro.sdk.veui.ui.widget.BoardView

class BoardLayoutChangeListener(private val effects: Set<ObjectEffect>, private val board: BoardView, private val position: Long?) :
    View.OnLayoutChangeListener {

    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int,
    ) {
        // Unregistering first makes this a one-shot listener; without it every later layout pass
        // would apply all effects again.
        view.removeOnLayoutChangeListener(this)
        val set = effects.toSet()
        board.effects = set
        // With no viewport the effect set is still stored above, but no views are built or
        // reordered and the position is not set.
        if (board.screenViewport != null) {
            BoardView.removeStaleViews(board, BoardViewAction(3, board), effects)
            // Effect types with no branch in the when are stored on the board but get no view work
            // here.
            for (effect in effects) {
                when (effect) {
                    is TextEffect -> {
                        // Text and draw effects both go through the image path.
                        BoardView.applyImageEffect(board, effect)
                    }

                    is DrawEffect -> {
                        BoardView.applyImageEffect(board, effect)
                    }

                    is StickerEffect -> {
                        BoardView.applyStickerEffect(board, effect)
                    }

                    is InteractionEffect -> {
                        BoardView.applyInteractionEffect(board, effect)
                    }

                    is BlurEffect -> {
                        BoardView.applyBlurEffect(board, effect)
                    }
                }
            }
            // stack views that carry an effect in order
            var z = 0.0f
            val iterator = SequenceOps.select(BoardViewAction(3, board), BoardViewPredicate(3, board)).iterator()
            while (iterator.hasNext()) {
                val child = iterator.next() as View
                // Only children with an effect get a z value, as 0, 1, 2 in selection order: with
                // three such children the last one selected gets z 2 and sits on top. Children
                // without an effect keep their own z and do not use up a step.
                if (BoardView.getEffectFromView(child) != null) {
                    child.z = z
                    z += 1.0f
                }
            }
            // A null position leaves the board's position unchanged.
            position?.let { position ->
                board.setPosition(position)
            }
        }
    }
}
