package ui

import android.graphics.Bitmap
import app.effects.model.TextEffect
import jallalio.TextAppearanceParams

/**
 * The host of the text editor (its parent fragment, else its activity): told when the editor
 * closes and when the edited text is removed, changed or added as a new effect.
 */
interface OnTextEffectChangeHandler {
    fun onTextEditorClosed()
    fun onTextEffectRemoved(effect: TextEffect)
    fun onTextEffectChanged(effect: TextEffect)
    fun onTextEffectAdded(bitmap: Bitmap, params: TextAppearanceParams, scale: Float)
}
