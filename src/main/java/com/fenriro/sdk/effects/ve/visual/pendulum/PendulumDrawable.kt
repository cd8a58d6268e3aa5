/*
 * Connects the swinging-rotation shader PendulumRender to the base visual-effect drawable,
 * building it at the requested draw size.
 */
package com.fenriro.sdk.effects.ve.visual.pendulum

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable

class PendulumDrawable : BaseVisualEffectDrawable() {

    override fun createEffectRenderer(drawSize: Size): EffectRenderer = PendulumRender(drawSize)
}
