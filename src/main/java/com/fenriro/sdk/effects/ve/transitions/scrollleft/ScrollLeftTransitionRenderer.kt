package com.fenriro.sdk.effects.ve.transitions.scrollleft

import android.util.Size
import com.fenriro.sdk.effects.ve.transitions.DurationShaderEffect

/**
 * Scrolls the frame one width left and around, blurred along the way.
 */
internal class ScrollLeftTransitionRenderer(drawSize: Size, effectDuration: Float) :
    DurationShaderEffect(drawSize, effectDuration, shift(0, false, 1f, 8, 0.02f))
