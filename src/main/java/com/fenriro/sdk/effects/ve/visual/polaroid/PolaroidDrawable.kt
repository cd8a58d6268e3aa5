/*
 * Gives the base visual-effect drawable a PolaroidRenderer, constructed with the draw size that
 * createEffectRenderer receives.
 */
package com.fenriro.sdk.effects.ve.visual.polaroid

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable

class PolaroidDrawable : BaseVisualEffectDrawable() {

    override fun createEffectRenderer(drawSize: Size): EffectRenderer =
        PolaroidRenderer(drawSize)
}
