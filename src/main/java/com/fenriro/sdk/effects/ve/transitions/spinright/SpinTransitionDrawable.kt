/*
 * Builds the spin transition: each createEffectRenderer call makes a new SpinRenderer from the
 * draw size and the inherited durationSec, and toString reports that duration.
 */
package com.fenriro.sdk.effects.ve.transitions.spinright

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.transitions.BaseTransitionEffectDrawable

internal class SpinTransitionDrawable(
        duration: Float
) : BaseTransitionEffectDrawable(duration) {
    override fun createEffectRenderer(drawSize: Size): EffectRenderer = SpinRenderer(drawSize, durationSec)

    override fun toString() = "SpinTransitionDrawable($durationSec ms)"
}
