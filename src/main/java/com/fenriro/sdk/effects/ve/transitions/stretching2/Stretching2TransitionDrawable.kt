/*
 * Builds the second stretching transition: createEffectRenderer pairs the draw size with the
 * inherited durationSec in a new Stretching2TransitionRenderer, and toString names the class with
 * that duration.
 */
package com.fenriro.sdk.effects.ve.transitions.stretching2

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.transitions.BaseTransitionEffectDrawable

internal class Stretching2TransitionDrawable(
        duration: Float
) : BaseTransitionEffectDrawable(duration) {
    override fun createEffectRenderer(drawSize: Size): EffectRenderer =
            Stretching2TransitionRenderer(drawSize, durationSec)

    override fun toString() = "Stretching2TransitionDrawable($durationSec ms)"
}
