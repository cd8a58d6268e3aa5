package com.fenriro.sdk.effects.ve.transitions.whipdown

import android.util.Size
import com.fenriro.sdk.effects.ve.transitions.DurationShaderEffect

/**
 * A whip pan down: two heights in the duration, strongly blurred mid-way.
 */
internal class WhipDownTransitionRenderer(drawSize: Size, effectDuration: Float) :
    DurationShaderEffect(drawSize, effectDuration, shift(1, true, 2f, 16, 0.12f))
