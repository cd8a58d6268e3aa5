/*
 * Builds a MaskOnVideoRenderer for a width×height video. It asks the settings object for an effect
 * player at exactly that size and caps maxSize at the shorter side, so 1920×1080 gives a maxSize
 * of 1080.
 */
package app.sellafen

import android.util.Size
import app.hardware.AppSettings
import app.track.ResolutionCalculator
import kotlin.math.min

class MaskRendererFactory(
    private val effectPlayerProvider: AppSettings,
    private val mediaSizeResolver: ResolutionCalculator
) {

    fun createRenderer(width: Int, height: Int): MaskOnVideoRenderer {

        val effectSize = Size(width, height)

        val effectPlayer = effectPlayerProvider.createEffectPlayer(effectSize)

        return MaskOnVideoRenderer(

            effectPlayer = effectPlayer,

            mediaSizeResolver = mediaSizeResolver,

            maxSize = min(width, height)

        )

    }

}
