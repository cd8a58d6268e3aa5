/*
 * Builds the scroll-up transition: createEffectRenderer hands the draw size and the inherited
 * durationSec to a new ScrollUpTransitionRenderer, and toString labels the instance with that
 * duration.
 */
package com.fenriro.sdk.effects.ve.transitions.scrollup

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.transitions.BaseTransitionEffectDrawable

internal class ScrollUpTransitionDrawable(
        duration: Float
) : BaseTransitionEffectDrawable(duration) {
    override fun createEffectRenderer(drawSize: Size): EffectRenderer =
            ScrollUpTransitionRenderer(drawSize, durationSec)

    override fun toString() = "ScrollUpTransitionDrawable($durationSec ms)"
}
