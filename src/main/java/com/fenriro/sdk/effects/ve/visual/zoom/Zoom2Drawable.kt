/*
 * Supplies the base visual effect drawable with a Zoom2Renderer built for the given draw size; all
 * other behaviour is inherited.
 */
package com.fenriro.sdk.effects.ve.visual.zoom

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable

internal class Zoom2Drawable : BaseVisualEffectDrawable() {

    override fun createEffectRenderer(drawSize: Size): EffectRenderer =
        Zoom2Renderer(drawSize)
}
