/*
 * Hooks Glitch2Renderer into BaseVisualEffectDrawable: each createEffectRenderer call builds a new
 * one for the given drawSize.
 */
package com.fenriro.sdk.effects.ve.visual.glitch

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable

class Glitch2Drawable : BaseVisualEffectDrawable() {
    override fun createEffectRenderer(drawSize: Size): EffectRenderer {
        return Glitch2Renderer(drawSize)
    }
}
