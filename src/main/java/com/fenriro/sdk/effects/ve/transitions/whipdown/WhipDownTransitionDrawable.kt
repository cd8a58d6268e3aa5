/*
 * Supplies the whip-down transition by building a WhipDownTransitionRenderer from the duration
 * held by BaseTransitionEffectDrawable.
 */
package com.fenriro.sdk.effects.ve.transitions.whipdown

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.transitions.BaseTransitionEffectDrawable

class WhipDownTransitionDrawable(
    duration: Float
) : BaseTransitionEffectDrawable(duration) {

    /**
     * Builds a new renderer on every call, sized to drawSize and given the base class's
     * durationSec.
     */
    override fun createEffectRenderer(drawSize: Size): EffectRenderer {
        return WhipDownTransitionRenderer(drawSize, durationSec)
    }

    override fun toString(): String {
        return "WhipDownTransitionDrawable($durationSec ms)"
    }
}
