package com.fenriro.sdk.effects.ve.visual.frames6

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable
import com.fenriro.sdk.effects.ve.visual.FrameShaderEffect

class Frames6Drawable : BaseVisualEffectDrawable() {

    override fun createEffectRenderer(drawSize: Size): EffectRenderer = Frames6Renderer(drawSize)
}

/**
 * The frame six times, in two columns of three rows.
 */
internal class Frames6Renderer(drawSize: Size) : FrameShaderEffect(drawSize, frames(2, 3))
