/*
 * Supplies the whip-left transition by building a WhipLeftTransitionRenderer from the duration
 * held by BaseTransitionEffectDrawable.
 */
package com.fenriro.sdk.effects.ve.transitions.whipleft

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.transitions.BaseTransitionEffectDrawable

class WhipLeftTransitionDrawable(
    duration: Float
) : BaseTransitionEffectDrawable(duration) {

    /**
     * Builds a new renderer on every call, sized to drawSize and given the base class's
     * durationSec.
     */
    override fun createEffectRenderer(drawSize: Size): EffectRenderer {
        return WhipLeftTransitionRenderer(drawSize, durationSec)
    }

    override fun toString(): String {
        return "WhipLeftTransitionDrawable($durationSec ms)"
    }
}
