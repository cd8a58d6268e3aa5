/*
 * Transition drawable that hands the base class's duration to a FadeTransitionRenderer created at
 * the draw size and names that duration in toString.
 */
package com.fenriro.sdk.effects.ve.transitions.fade

import android.util.Size

import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.transitions.BaseTransitionEffectDrawable

class FadeTransitionDrawable(duration: Float) :
    BaseTransitionEffectDrawable(duration) {

    override fun createEffectRenderer(drawSize: Size): EffectRenderer =
        FadeTransitionRenderer(drawSize, durationSec)

    override fun toString(): String = "FadeTransitionDrawable($durationSec ms)"
}
