/*
 * Returns a new ColoringRender built for the given draw size, so this drawable renders the pulsing
 * saturation shader.
 */
package com.fenriro.sdk.effects.ve.visual.coloring

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable

class ColoringDrawable: BaseVisualEffectDrawable() {
    override fun createEffectRenderer(drawSize: Size): EffectRenderer {
        return ColoringRender(drawSize)
    }
}
