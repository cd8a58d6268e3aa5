/*
 * Transition drawable that builds a FadingFromWhiteTransitionRenderer for the given draw size with
 * the duration stored by the base class, and reports that duration in its toString text.
 */
package com.fenriro.sdk.effects.ve.transitions.fadingfromwhite

import android.util.Size

import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.transitions.BaseTransitionEffectDrawable

class FadingFromWhiteTransitionDrawable(duration: Float) :
    BaseTransitionEffectDrawable(duration) {

    override fun createEffectRenderer(drawSize: Size): EffectRenderer =
        FadingFromWhiteTransitionRenderer(drawSize, durationSec)

    override fun toString(): String = "FadingFromWhiteTransitionDrawable($durationSec ms)"
}
