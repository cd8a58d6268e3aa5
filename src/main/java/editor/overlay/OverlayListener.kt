package editor.overlay

import android.util.Size
import app.effects.model.ObjectEffect
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams

/**
 * What the timeline editor's overlay tells its screen about object effects: one applied, tapped,
 * moved or previewed at new coordinates, or selected; and the canvas size the coordinates use.
 */
interface OverlayListener {
    fun onEffectApplied(effect: ObjectEffect)

    fun onEffectTapped(effect: ObjectEffect)

    fun onEffectCoordinatesChanged(effect: ObjectEffect, coordinatesParams: ObjectEffectCoordinatesParams)

    fun onEffectPreview(effect: ObjectEffect, coordinatesParams: ObjectEffectCoordinatesParams, isScaled: Boolean)

    fun getCanvasSize(): Size

    fun onEffectSelectionChanged(effect: ObjectEffect)
}
