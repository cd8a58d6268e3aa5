/*
 * Transition drawable whose only job is to build a BlinkTransitionRenderer at the given draw size,
 * passing on the duration kept by the base class.
 */
package com.fenriro.sdk.effects.ve.transitions.blink

import android.util.Size

import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.transitions.BaseTransitionEffectDrawable

class BlinkTransitionDrawable(duration: Float) : BaseTransitionEffectDrawable(duration) {

    override fun createEffectRenderer(drawSize: Size): EffectRenderer =
        BlinkTransitionRenderer(drawSize, durationSec)

    override fun toString(): String = "BlinkTransitionDrawable($durationSec ms)"
}
