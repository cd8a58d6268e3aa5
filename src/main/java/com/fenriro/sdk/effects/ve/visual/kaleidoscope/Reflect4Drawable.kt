/*
 * Plugs Reflect4Renderer into BaseVisualEffectDrawable; each createEffectRenderer call returns a
 * new instance for the given drawSize.
 */
package com.fenriro.sdk.effects.ve.visual.kaleidoscope

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable

class Reflect4Drawable : BaseVisualEffectDrawable() {
    override fun createEffectRenderer(drawSize: Size): EffectRenderer {
        return Reflect4Renderer(drawSize)
    }
}
