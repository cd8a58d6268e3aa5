package app.photoeditor

import android.widget.ImageView
import app.di.TextEffectData
import com.fenriro.sdk.pe.editor.TextEffectView
import gesture.GestureListener
import io.ion.app.R

/**
 * Follows the finger on one text effect's [view] in the photo editor's text [layer]: a touch picks
 * the effect (the layer's callback is told), a drag moves the view and a pinch scales it.
 */
internal class TextEffectController(
    private val layer: TextEffectView,
    private val view: ImageView,
) : GestureListener {

    override fun onTouchDown() {
        layer.onActionCallback?.setSelectedEffect(view.getTag(R.id.piedit_text_effect_id) as? TextEffectData)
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
