/*
 * Supplies the InfinityPlus transition to the effect pipeline: asked for a renderer at a draw
 * size, it builds an InfinityPlusTransitionRenderer that carries this drawable's durationSec.
 */
package com.fenriro.sdk.effects.ve.transitions.infinityplus

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.transitions.BaseTransitionEffectDrawable

class InfinityPlusTransitionDrawable(
    duration: Float
) : BaseTransitionEffectDrawable(duration) {
    /**
     * Each call constructs a new renderer; the draw size and this drawable's durationSec are the
     * only values handed to it.
     */
    override fun createEffectRenderer(drawSize: Size): EffectRenderer {
        return InfinityPlusTransitionRenderer(drawSize, durationSec)
    }

    override fun toString(): String {
        return "InfinityPlusTransitionDrawable($durationSec ms)"
    }
}
