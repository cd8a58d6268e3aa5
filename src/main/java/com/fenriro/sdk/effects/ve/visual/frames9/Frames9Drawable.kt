package com.fenriro.sdk.effects.ve.visual.frames9

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable

/**
 * Frames9 effect applies 3,3 frames effect to original image.
 */
class Frames9Drawable : BaseVisualEffectDrawable() {
    /**
     * Builds a new renderer whose nine tiles each show the full, uncropped frame.
     */
    override fun createEffectRenderer(drawSize: Size): EffectRenderer {
        return Frames9Render(drawSize)
    }
}
