/*
 * Transition drawable that builds a FromDarkTransitionRenderer for the given draw size and the
 * base class's duration, naming that duration in its toString text.
 */
package com.fenriro.sdk.effects.ve.transitions.fromDark

import android.util.Size

import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.transitions.BaseTransitionEffectDrawable

class FromDarkTransitionDrawable(duration: Float) :
    BaseTransitionEffectDrawable(duration) {

    override fun createEffectRenderer(drawSize: Size): EffectRenderer =
        FromDarkTransitionRenderer(drawSize, durationSec)

    override fun toString(): String = "FromDarkTransitionDrawable($durationSec ms)"
}
