package com.google.android.gms.internal.measurement

import android.widget.ImageView
import app.effects.model.ObjectEffect
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.ui.widget.BoardView
import gesture.GestureListener

/**
 * The gestures on one object effect's [view] on the [board] (a shortened name of the product's own
 * board code): a touch selects the effect the view is tagged with in the board's editor, a drag
 * moves the view, a pinch scales it and a turn rotates it.
 */
class D1_2(private val board: BoardView, private val view: ImageView) : GestureListener {

    override fun onTouchDown() {
        val effect = view.getTag(R.id.board_view_effect_tag) as? ObjectEffect ?: return
        board.onActionCallback?.onEffectSelected(effect)
    }

    override fun onDragStart() {}

    override fun onDragEnd() {}

    // The step is in the view's own, unscaled coordinates; on screen it is as large as the view's scale.
    override fun onMove(dx: Float, dy: Float, previousFocusX: Float, previousFocusY: Float) {
        view.x += dx * view.scaleX
        view.y += dy * view.scaleY
    }

    override fun onDoubleTap() {}

    override fun onLongPress() {}

    override fun onScaleStart() {}

    override fun onScale(scale: Float) {
        view.scaleX *= scale
        view.scaleY *= scale
    }

    override fun onScaleEnd() {}

    override fun onRotate(angle: Float) {
        view.rotation += angle
    }
}
