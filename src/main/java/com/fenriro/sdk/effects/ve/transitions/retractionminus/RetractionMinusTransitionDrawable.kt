/*
 * Supplies the RetractionMinus transition: asked for a renderer at a draw size, it builds a
 * RetractionMinusTransitionRenderer that carries this drawable's durationSec.
 */
package com.fenriro.sdk.effects.ve.transitions.retractionminus

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.transitions.BaseTransitionEffectDrawable

class RetractionMinusTransitionDrawable(
    duration: Float
) : BaseTransitionEffectDrawable(duration) {
    /**
     * Each call returns a new renderer built from the draw size and durationSec.
     */
    override fun createEffectRenderer(drawSize: Size): EffectRenderer {
        return RetractionMinusTransitionRenderer(drawSize, durationSec)
    }

    override fun toString(): String {
        return "RetractionMinusTransitionDrawable($durationSec ms)"
    }
}
