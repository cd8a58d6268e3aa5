package effecthosts

import android.graphics.Bitmap
import app.effects.model.TextEffect
import editor.effects.EditorArgs
import jallalio.TextAppearanceParams
import ui.OnTextEffectChangeHandler

/** The host of the effect editors: shows the screen under the top one again when it returns. */
interface EffectEditorHost {
    fun refreshPreviousFragment()
}

/**
 * Told of the text effect being edited and of each rendering of its text; as the text editor's host
 * (OnTextEffectChangeHandler) a changed text is dispatched as changed, and a new one as rendered.
 */
interface TextEffectHost : OnTextEffectChangeHandler {
    fun dispatchEffectSelected(effect: TextEffect)

    fun dispatchEffectChanged(effect: TextEffect)

    fun dispatchTextRendered(bitmap: Bitmap, appearanceParams: TextAppearanceParams, value: Float)

    override fun onTextEditorClosed() {}

    override fun onTextEffectRemoved(effect: TextEffect) {}

    override fun onTextEffectChanged(effect: TextEffect) = dispatchEffectChanged(effect)

    override fun onTextEffectAdded(bitmap: Bitmap, params: TextAppearanceParams, scale: Float) =
        dispatchTextRendered(bitmap, params, scale)
}

/** Told when the editor opens and when its parameters change. */
interface EditorParamsHost {
    fun notifyEditorOpened()

    fun onEditorParamsChanged(params: EditorArgs)
}
