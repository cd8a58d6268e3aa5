package editor.overlay

import android.util.Size
import app.effects.model.ObjectEffect
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams

/**
 * What the board of object effects (BoardView) tells its editor: a selection (null when a press
 * lands on empty space), a removed effect, and the screen size its coordinates are measured in.
 */
interface EffectEventListener {
    fun onEffectSelected(effect: ObjectEffect?)

    fun onEffectRemoved(effect: ObjectEffect) {}

    fun getScreenSize(): Size

    /** The size of the surface that the board lies over; the screen size unless told otherwise. */
    fun getSurfaceSize(): Size = getScreenSize()

    /** Whether the board's effects take touches. */
    fun isInteractive(): Boolean = true

    /** A press on the text effect [effect] asks to edit its text. */
    fun onTextEdit(effect: ObjectEffect) {}

    fun onEffectHover(effect: ObjectEffect) = onEffectPreview(effect)

    /** A move, scale or turn of [effect] on the board ended at [coordinatesParams]. */
    fun applyCoordinates(effect: ObjectEffect, coordinatesParams: ObjectEffectCoordinatesParams) =
        updateObjectEffectCoordinates(effect, coordinatesParams)

    /** [effect] is being moved to [coordinatesParams]; [isFinished] on the last step. */
    fun onCoordinatesPreview(effect: ObjectEffect, coordinatesParams: ObjectEffectCoordinatesParams, isFinished: Boolean) =
        onObjectEffectCoordinatesChanging(effect, coordinatesParams, isFinished)

    // The V2 editor's names for the steps above.
    fun updateObjectEffectCoordinates(effect: ObjectEffect, coordinatesParams: ObjectEffectCoordinatesParams) {}

    fun onObjectEffectCoordinatesChanging(effect: ObjectEffect, coordinatesParams: ObjectEffectCoordinatesParams, finished: Boolean) {}

    /** [effect] is shown as a preview (hovered). */
    fun onEffectPreview(effect: ObjectEffect) {}

    /** [effect] becomes the board's effect in work. */
    fun applyEffect(effect: ObjectEffect) {}
}
