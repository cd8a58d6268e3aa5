/*
 * Supplies scroll-down transition renderers sized to the draw area, and each renderer receives
 * this drawable's durationSec.
 */
package com.fenriro.sdk.effects.ve.transitions.scrolldown

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.transitions.BaseTransitionEffectDrawable

/**
 * Transition drawable that creates a scroll-down renderer for the given duration
 */
class ScrollDownTransitionDrawable(
    duration: Float
) : BaseTransitionEffectDrawable(duration) {

    /**
     * Builds a new renderer on every call.
     */
    override fun createEffectRenderer(drawSize: Size): EffectRenderer =
        ScrollDownTransitionRenderer(drawSize, durationSec)

    /**
     * Labels the drawable with its stored duration.
     */
    override fun toString() = "ScrollDownTransitionDrawable(${durationSec} ms)"
}
