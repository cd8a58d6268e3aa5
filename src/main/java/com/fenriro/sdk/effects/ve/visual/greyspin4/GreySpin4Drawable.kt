package com.fenriro.sdk.effects.ve.visual.greyspin4

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable

/**
 * GrayScale4 effects is gray scale which converts color image to gray with gradual changing.
 */
class GreySpin4Drawable : BaseVisualEffectDrawable() {
    /**
     * Builds a new renderer that greys one of four tiles at a time, moving on every 0.25 of iTime.
     */
    override fun createEffectRenderer(drawSize: Size): EffectRenderer {
        return GreySpin4Render(drawSize)
    }
}
