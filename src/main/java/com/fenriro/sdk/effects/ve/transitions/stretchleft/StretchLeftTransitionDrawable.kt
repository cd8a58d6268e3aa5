/*
 * Builds the stretch-left transition: createEffectRenderer wraps the draw size and the inherited
 * durationSec in a new StretchLeftTransitionRenderer, and toString names the class with that
 * duration.
 */
package com.fenriro.sdk.effects.ve.transitions.stretchleft

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.transitions.BaseTransitionEffectDrawable

internal class StretchLeftTransitionDrawable(
        duration: Float
) : BaseTransitionEffectDrawable(duration) {
    override fun createEffectRenderer(drawSize: Size): EffectRenderer =
            StretchLeftTransitionRenderer(drawSize, durationSec)

    override fun toString() = "StretchLeftTransitionDrawable($durationSec ms)"
}
