package com.fenriro.sdk.effects.ve.transitions.whipleft

import android.util.Size
import com.fenriro.sdk.effects.ve.transitions.DurationShaderEffect

/**
 * A whip pan left: two widths in the duration, strongly blurred mid-way.
 */
internal class WhipLeftTransitionRenderer(drawSize: Size, effectDuration: Float) :
    DurationShaderEffect(drawSize, effectDuration, shift(0, false, 2f, 16, 0.12f))
