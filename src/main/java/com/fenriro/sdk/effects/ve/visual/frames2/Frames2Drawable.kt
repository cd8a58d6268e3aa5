package com.fenriro.sdk.effects.ve.visual.frames2

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable
import com.fenriro.sdk.effects.ve.visual.FrameShaderEffect

class Frames2Drawable : BaseVisualEffectDrawable() {

    override fun createEffectRenderer(drawSize: Size): EffectRenderer = Frames2Renderer(drawSize)
}

/**
 * The frame twice, one copy above the other.
 */
internal class Frames2Renderer(drawSize: Size) : FrameShaderEffect(drawSize, frames(1, 2))
