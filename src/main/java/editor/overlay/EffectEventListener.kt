package editor.overlay

import android.util.Size
import app.effects.model.ObjectEffect

/**
 * What the board of object effects (BoardView) tells its editor: a selection (null when a press
 * lands on empty space), a removed effect, and the screen size its coordinates are measured in.
 */
interface EffectEventListener {
    fun onEffectSelected(effect: ObjectEffect?)

    fun onEffectRemoved(effect: ObjectEffect)

    fun getScreenSize(): Size
}
