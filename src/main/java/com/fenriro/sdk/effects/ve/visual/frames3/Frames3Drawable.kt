package com.fenriro.sdk.effects.ve.visual.frames3

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable
import com.fenriro.sdk.effects.ve.visual.FrameShaderEffect

class Frames3Drawable : BaseVisualEffectDrawable() {

    override fun createEffectRenderer(drawSize: Size): EffectRenderer = Frames3Renderer(drawSize)
}

/**
 * The frame three times, in three rows.
 */
internal class Frames3Renderer(drawSize: Size) : FrameShaderEffect(drawSize, frames(1, 3))
