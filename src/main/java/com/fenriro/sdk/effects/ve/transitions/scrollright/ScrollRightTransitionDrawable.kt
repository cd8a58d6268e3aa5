/*
 * Binds a transition duration to a ScrollRightTransitionRenderer: each createEffectRenderer call
 * builds a new one for the given draw size, passing the base class's durationSec.
 */
package com.fenriro.sdk.effects.ve.transitions.scrollright

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.transitions.BaseTransitionEffectDrawable

internal class ScrollRightTransitionDrawable(duration: Float) :
    BaseTransitionEffectDrawable(duration) {

    override fun createEffectRenderer(drawSize: Size): EffectRenderer =
        ScrollRightTransitionRenderer(drawSize, durationSec)

    override fun toString() =
        "ScrollRightTransitionDrawable(${durationSec} ms)"
}
