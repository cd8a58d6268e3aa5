package effecthosts

import android.graphics.Bitmap
import app.effects.model.TextEffect
import editor.effects.EditorArgs
import jallalio.TextAppearanceParams

/** The host of the effect editors: shows the screen under the top one again when it returns. */
interface EffectEditorHost {
    fun refreshPreviousFragment()
}

/** Told of the text effect being edited and of each rendering of its text. */
interface TextEffectHost {
    fun dispatchEffectSelected(effect: TextEffect)

    fun dispatchEffectChanged(effect: TextEffect)

    fun dispatchTextRendered(bitmap: Bitmap, appearanceParams: TextAppearanceParams, value: Float)
}

/** Told when the editor opens and when its parameters change. */
interface EditorParamsHost {
    fun notifyEditorOpened()

    fun onEditorParamsChanged(params: EditorArgs)
}
