/*
 * Binds a transition duration to a new ScrollMirroredLeftTransitionRenderer, built fresh for each
 * draw size requested.
 */
package com.fenriro.sdk.effects.ve.transitions.scrollmirroredleft

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.transitions.BaseTransitionEffectDrawable

internal class ScrollMirroredLeftTransitionDrawable(duration: Float) :
    BaseTransitionEffectDrawable(duration) {

    /**
     * durationSec from the base class becomes the shader's effectDuration, the divisor that turns
     * time into progress.
     */
    override fun createEffectRenderer(drawSize: Size): EffectRenderer =
        ScrollMirroredLeftTransitionRenderer(drawSize, durationSec)

    override fun toString() =
        "ScrollMirroredLeftTransitionDrawable(${durationSec} ms)"
}
