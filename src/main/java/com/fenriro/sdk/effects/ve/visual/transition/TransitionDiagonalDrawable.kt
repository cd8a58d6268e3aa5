package com.fenriro.sdk.effects.ve.visual.transition

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable
import com.fenriro.sdk.effects.ve.visual.FrameShaderEffect

class TransitionDiagonalDrawable : BaseVisualEffectDrawable() {

    override fun createEffectRenderer(drawSize: Size): EffectRenderer = TransitionDiagonalRenderer(drawSize)
}

/**
 * Diagonal wipe: every two seconds a mirrored copy of the frame wipes across diagonally and back.
 */
internal class TransitionDiagonalRenderer(drawSize: Size) : FrameShaderEffect(drawSize, FRAGMENT)

private const val FRAGMENT = """
    void main()
    {
        float t = sin(fract(iTime*0.5)*3.14159)*2.2 - 0.1;
        vec2 uv = v_texCoord;
        vec3 c = (uv.x + uv.y < t) ? tex(vec2(1. - uv.x, uv.y)) : tex(uv);
        frag_color = vec4(c, 1.);
    }
"""
