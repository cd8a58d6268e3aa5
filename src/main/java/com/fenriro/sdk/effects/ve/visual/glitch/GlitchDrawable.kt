/*
 * Gives BaseVisualEffectDrawable its renderer: every createEffectRenderer call constructs a fresh
 * GlitchRenderer for the supplied drawSize.
 */
package com.fenriro.sdk.effects.ve.visual.glitch

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable

class GlitchDrawable : BaseVisualEffectDrawable() {
    override fun createEffectRenderer(drawSize: Size): EffectRenderer {
        return GlitchRenderer(drawSize)
    }
}
