/*
 * Binds a transition duration to a new ScrollMirroredRightTransitionRenderer, built fresh for each
 * draw size requested.
 */
package com.fenriro.sdk.effects.ve.transitions.scrollmirroredright

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.transitions.BaseTransitionEffectDrawable

internal class ScrollMirroredRightTransitionDrawable(duration: Float) :
    BaseTransitionEffectDrawable(duration) {

    /**
     * durationSec from the base class becomes the shader's effectDuration, the divisor that turns
     * time into progress.
     */
    override fun createEffectRenderer(drawSize: Size): EffectRenderer =
        ScrollMirroredRightTransitionRenderer(drawSize, durationSec)

    override fun toString() =
        "ScrollMirroredRightTransitionDrawable(${durationSec} ms)"
}
