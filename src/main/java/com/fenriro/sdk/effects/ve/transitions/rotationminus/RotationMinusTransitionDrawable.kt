package com.fenriro.sdk.effects.ve.transitions.rotationminus

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.transitions.BaseTransitionEffectDrawable

/**
 * Transition drawable that creates a counter-clockwise rotation renderer for the given duration
 */
class RotationMinusTransitionDrawable(
    duration: Float
) : BaseTransitionEffectDrawable(duration) {

    /**
     * Each call builds a new renderer for the given size and passes durationSec, which the shader
     * divides iTime by to get progress.
     */
    override fun createEffectRenderer(drawSize: Size): EffectRenderer =
        RotationMinusTransitionRenderer(drawSize, durationSec)

    /**
     * Reports the duration held by the base class, the same value handed to the renderer.
     */
    override fun toString() = "RotationMinusTransitionDrawable(${durationSec} ms)"
}
