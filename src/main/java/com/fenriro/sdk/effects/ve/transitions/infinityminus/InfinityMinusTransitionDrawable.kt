/*
 * Transition drawable that builds an InfinityMinusTransitionRenderer for the given draw size with
 * the base class's duration and reports that duration in toString.
 */
package com.fenriro.sdk.effects.ve.transitions.infinityminus

import android.util.Size

import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.transitions.BaseTransitionEffectDrawable

class InfinityMinusTransitionDrawable(duration: Float) :
    BaseTransitionEffectDrawable(duration) {

    override fun createEffectRenderer(drawSize: Size): EffectRenderer =
        InfinityMinusTransitionRenderer(drawSize, durationSec)

    override fun toString(): String = "InfinityMinusTransitionDrawable($durationSec ms)"
}
