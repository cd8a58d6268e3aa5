/*
 * Supplies the base visual-effect drawable with RandomMonochromeRender, the shader that steps
 * through gray and tinted variants, at the requested size.
 */
package com.fenriro.sdk.effects.ve.visual.randommonochrome

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable

class RandomMonochromeDrawable : BaseVisualEffectDrawable() {

    override fun createEffectRenderer(drawSize: Size): EffectRenderer =
        RandomMonochromeRender(drawSize)
}
