package com.fenriro.sdk.effects.ve.transitions.scrolldown

import android.util.Size
import com.fenriro.sdk.effects.ve.transitions.DurationShaderEffect

/**
 * Scrolls the frame one height down and around, blurred along the way.
 */
internal class ScrollDownTransitionRenderer(drawSize: Size, effectDuration: Float) :
    DurationShaderEffect(drawSize, effectDuration, shift(1, true, 1f, 8, 0.02f))
