/*
 * Supplies the whip-right transition by building a WhipRightTransitionRenderer from the duration
 * held by BaseTransitionEffectDrawable.
 */
package com.fenriro.sdk.effects.ve.transitions.whipright

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.transitions.BaseTransitionEffectDrawable

class WhipRightTransitionDrawable(
    duration: Float
) : BaseTransitionEffectDrawable(duration) {

    /**
     * Builds a new renderer on every call, sized to drawSize and given the base class's
     * durationSec.
     */
    override fun createEffectRenderer(drawSize: Size): EffectRenderer {
        return WhipRightTransitionRenderer(drawSize, durationSec)
    }

    override fun toString(): String {
        return "WhipRightTransitionDrawable($durationSec ms)"
    }
}
