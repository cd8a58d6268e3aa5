/*
 * Supplies the whip-up transition by building a WhipUpTransitionRenderer from the duration held by
 * BaseTransitionEffectDrawable.
 */
package com.fenriro.sdk.effects.ve.transitions.whipup

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.transitions.BaseTransitionEffectDrawable

class WhipUpTransitionDrawable(
    duration: Float
) : BaseTransitionEffectDrawable(duration) {

    /**
     * Builds a new renderer on every call, sized to drawSize and given the base class's
     * durationSec.
     */
    override fun createEffectRenderer(drawSize: Size): EffectRenderer {
        return WhipUpTransitionRenderer(drawSize, durationSec)
    }

    override fun toString(): String {
        return "WhipUpTransitionDrawable($durationSec ms)"
    }
}
