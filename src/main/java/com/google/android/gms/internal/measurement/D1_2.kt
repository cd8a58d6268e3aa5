package com.google.android.gms.internal.measurement

import android.widget.ImageView
import app.effects.model.ObjectEffect
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.ui.widget.BoardView
import gesture.ViewTransformListener

/**
 * The gestures on one object effect's [view] on the [board] (a shortened name of the product's own
 * board code): a touch selects the effect the view is tagged with in the board's editor, a drag
 * moves the view, a pinch scales it and a turn rotates it; the editor takes the place where a drag
 * or pinch ends.
 */
class D1_2(private val board: BoardView, private val view: ImageView) : ViewTransformListener(view) {

    override fun onTouchDown() {
        val effect = view.getTag(R.id.board_view_effect_tag) as? ObjectEffect ?: return
        board.onActionCallback?.onEffectSelected(effect)
    }

    override fun onDragEnd() = board.applyViewCoordinates(view)

    override fun onScaleEnd() = board.applyViewCoordinates(view)
}
