/*
 * Supplies the IntoDark transition: asked for a renderer at a draw size, it builds an
 * IntoDarkTransitionRenderer that carries this drawable's durationSec.
 */
package com.fenriro.sdk.effects.ve.transitions.intoDark

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.transitions.BaseTransitionEffectDrawable

class IntoDarkTransitionDrawable(
    duration: Float
) : BaseTransitionEffectDrawable(duration) {
    /**
     * Each call returns a new renderer built from the draw size and durationSec.
     */
    override fun createEffectRenderer(drawSize: Size): EffectRenderer {
        return IntoDarkTransitionRenderer(drawSize, durationSec)
    }

    override fun toString(): String {
        return "IntoDarkTransitionDrawable($durationSec ms)"
    }
}
