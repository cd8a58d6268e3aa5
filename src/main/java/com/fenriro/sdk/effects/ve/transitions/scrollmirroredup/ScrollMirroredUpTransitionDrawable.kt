/*
 * Binds a transition duration to a new ScrollMirroredUpTransitionRenderer, built fresh for each
 * draw size requested.
 */
package com.fenriro.sdk.effects.ve.transitions.scrollmirroredup

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.transitions.BaseTransitionEffectDrawable

internal class ScrollMirroredUpTransitionDrawable(duration: Float) :
    BaseTransitionEffectDrawable(duration) {

    /**
     * durationSec from the base class becomes the shader's effectDuration, the divisor that turns
     * time into progress.
     */
    override fun createEffectRenderer(drawSize: Size): EffectRenderer =
        ScrollMirroredUpTransitionRenderer(drawSize, durationSec)

    override fun toString() =
        "ScrollMirroredUpTransitionDrawable(${durationSec} ms)"
}
