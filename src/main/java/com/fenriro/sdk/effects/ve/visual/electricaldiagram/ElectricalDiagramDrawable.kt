/*
 * Returns a new ElectricalDiagramRender sized to the given draw size, making that shader this
 * drawable's effect renderer.
 */
package com.fenriro.sdk.effects.ve.visual.electricaldiagram

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable

class ElectricalDiagramDrawable : BaseVisualEffectDrawable() {
    override fun createEffectRenderer(drawSize: Size): EffectRenderer {
        return ElectricalDiagramRender(drawSize)
    }
}
