/*
 * Gives the base visual-effect drawable a PixelStaticRenderer, constructed with the draw size
 * passed to createEffectRenderer.
 */
package com.fenriro.sdk.effects.ve.visual.pixel

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable

class PixelStaticDrawable : BaseVisualEffectDrawable() {

    override fun createEffectRenderer(drawSize: Size): EffectRenderer =
        PixelStaticRenderer(drawSize)
}
