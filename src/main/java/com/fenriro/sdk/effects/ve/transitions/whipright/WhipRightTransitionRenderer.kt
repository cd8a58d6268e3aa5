package com.fenriro.sdk.effects.ve.transitions.whipright

import android.util.Size
import com.fenriro.sdk.effects.ve.transitions.DurationShaderEffect

/**
 * A whip pan right: two widths in the duration, strongly blurred mid-way.
 */
internal class WhipRightTransitionRenderer(drawSize: Size, effectDuration: Float) :
    DurationShaderEffect(drawSize, effectDuration, shift(0, true, 2f, 16, 0.12f))
