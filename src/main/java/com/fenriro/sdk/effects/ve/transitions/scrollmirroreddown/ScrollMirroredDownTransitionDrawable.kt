package com.fenriro.sdk.effects.ve.transitions.scrollmirroreddown

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.transitions.BaseTransitionEffectDrawable

/**
 * Transition drawable that creates a mirrored scroll-down renderer for the given duration
 */
class ScrollMirroredDownTransitionDrawable(
    duration: Float
) : BaseTransitionEffectDrawable(duration) {

    /**
     * Each call builds a new renderer for the given size and passes durationSec, which the shader
     * divides iTime by to get progress.
     */
    override fun createEffectRenderer(drawSize: Size): EffectRenderer =
        ScrollMirroredDownTransitionRenderer(drawSize, durationSec)

    /**
     * Reports the duration held by the base class, the same value handed to the renderer.
     */
    override fun toString() = "ScrollMirroredDownTransitionDrawable(${durationSec} ms)"
}
