package com.fenriro.sdk.effects.ve.visual.blackwhiteflash

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable
import com.fenriro.sdk.effects.ve.visual.FrameShaderEffect

class BlackWhiteFlashDrawable : BaseVisualEffectDrawable() {

    override fun createEffectRenderer(drawSize: Size): EffectRenderer = BlackWhiteFlashRenderer(drawSize)
}

/**
 * Black-and-white flash: the picture switches between colour and black and white twice a second.
 */
internal class BlackWhiteFlashRenderer(drawSize: Size) : FrameShaderEffect(drawSize, FRAGMENT)

private const val FRAGMENT = """
    void main()
    {
        vec3 c = tex(v_texCoord);
        frag_color = vec4(step(0.5, fract(iTime*2.)) > 0.5 ? vec3(luma(c)) : c, 1.);
    }
"""
