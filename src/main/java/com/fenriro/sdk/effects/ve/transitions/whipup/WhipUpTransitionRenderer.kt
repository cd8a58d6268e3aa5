package com.fenriro.sdk.effects.ve.transitions.whipup

import android.util.Size
import com.fenriro.sdk.effects.ve.transitions.DurationShaderEffect

/**
 * A whip pan up: two heights in the duration, strongly blurred mid-way.
 */
internal class WhipUpTransitionRenderer(drawSize: Size, effectDuration: Float) :
    DurationShaderEffect(drawSize, effectDuration, shift(1, false, 2f, 16, 0.12f))
