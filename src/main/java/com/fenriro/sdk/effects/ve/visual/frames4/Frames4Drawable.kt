package com.fenriro.sdk.effects.ve.visual.frames4

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable
import com.fenriro.sdk.effects.ve.visual.FrameShaderEffect

class Frames4Drawable : BaseVisualEffectDrawable() {

    override fun createEffectRenderer(drawSize: Size): EffectRenderer = Frames4Renderer(drawSize)
}

/**
 * The frame four times, in a two by two grid.
 */
internal class Frames4Renderer(drawSize: Size) : FrameShaderEffect(drawSize, frames(2, 2))
