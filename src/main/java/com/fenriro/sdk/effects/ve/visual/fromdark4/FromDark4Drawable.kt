package com.fenriro.sdk.effects.ve.visual.fromdark4

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable

/**
 * FromDark4 effects animate appearing of picture from dark to normal.
 */
class FromDark4Drawable : BaseVisualEffectDrawable() {
    /**
     * Builds a new renderer whose four tiles fade in and out at staggered offsets.
     */
    override fun createEffectRenderer(drawSize: Size): EffectRenderer {
        return FromDark4Render(drawSize)
    }
}
