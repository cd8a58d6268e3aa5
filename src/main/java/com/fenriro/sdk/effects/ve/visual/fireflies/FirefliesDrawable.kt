/*
 * Returns a new FirefliesRender for the given draw size, making the fireflies overlay shader this
 * drawable's effect renderer.
 */
package com.fenriro.sdk.effects.ve.visual.fireflies

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable

class FirefliesDrawable : BaseVisualEffectDrawable() {
    override fun createEffectRenderer(drawSize: Size): EffectRenderer {
        return FirefliesRender(drawSize)
    }
}
