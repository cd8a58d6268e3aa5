/*
 * Builds the stretch-right transition: createEffectRenderer wraps the draw size and the inherited
 * durationSec in a new StretchRightTransitionRenderer, and toString names the class with that
 * duration.
 */
package com.fenriro.sdk.effects.ve.transitions.stretchright

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.transitions.BaseTransitionEffectDrawable

internal class StretchRightTransitionDrawable(
        duration: Float
) : BaseTransitionEffectDrawable(duration) {
    override fun createEffectRenderer(drawSize: Size): EffectRenderer =
            StretchRightTransitionRenderer(drawSize, durationSec)

    override fun toString() = "StretchRightTransitionDrawable($durationSec ms)"
}
