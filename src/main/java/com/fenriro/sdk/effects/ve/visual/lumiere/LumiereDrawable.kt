/*
 * Supplies the shared visual-effect drawable with a LumiereRenderer built for the draw size passed
 * to createEffectRenderer.
 */
package com.fenriro.sdk.effects.ve.visual.lumiere

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable

class LumiereDrawable : BaseVisualEffectDrawable() {

    override fun createEffectRenderer(drawSize: Size): EffectRenderer = LumiereRenderer(drawSize)
}
