/*
 * Supplies the base visual effect drawable with a VHSRenderer built for the given draw size; all
 * other behaviour is inherited.
 */
package com.fenriro.sdk.effects.ve.visual.vhs

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable

internal class VHSDrawable : BaseVisualEffectDrawable() {

    override fun createEffectRenderer(drawSize: Size): EffectRenderer =
        VHSRenderer(drawSize)
}
