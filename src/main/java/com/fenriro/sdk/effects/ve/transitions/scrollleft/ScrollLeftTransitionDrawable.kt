/*
 * Supplies scroll-left transition renderers for a given draw size, and each one carries this
 * drawable's durationSec.
 */
package com.fenriro.sdk.effects.ve.transitions.scrollleft

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.transitions.BaseTransitionEffectDrawable

/**
 * Transition drawable that creates a scroll-left renderer for the given duration
 */
class ScrollLeftTransitionDrawable(
    duration: Float
) : BaseTransitionEffectDrawable(duration) {

    /**
     * Each call constructs a separate renderer.
     */
    override fun createEffectRenderer(drawSize: Size): EffectRenderer =
        ScrollLeftTransitionRenderer(drawSize, durationSec)

    /**
     * Returns a label that includes the stored duration.
     */
    override fun toString() = "ScrollLeftTransitionDrawable(${durationSec} ms)"
}
