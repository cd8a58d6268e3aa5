package app.photoeditor

import android.widget.ImageView
import app.di.TextEffectData
import com.fenriro.sdk.pe.editor.TextEffectView
import gesture.ViewTransformListener
import io.ion.app.R

/**
 * Follows the finger on one text effect's [view] in the photo editor's text [layer]: a touch picks
 * the effect (the layer's callback is told), a drag moves the view and a pinch scales it.
 */
internal class TextEffectController(
    private val layer: TextEffectView,
    private val view: ImageView,
) : ViewTransformListener(view) {

    override fun onTouchDown() {
        layer.onActionCallback?.setSelectedEffect(view.getTag(R.id.piedit_text_effect_id) as? TextEffectData)
    }
}
