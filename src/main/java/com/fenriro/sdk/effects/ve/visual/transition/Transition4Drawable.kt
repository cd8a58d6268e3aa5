package com.fenriro.sdk.effects.ve.visual.transition

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable
import com.fenriro.sdk.effects.ve.visual.FrameShaderEffect

class Transition4Drawable : BaseVisualEffectDrawable() {

    override fun createEffectRenderer(drawSize: Size): EffectRenderer = Transition4Renderer(drawSize)
}

/**
 * Split in four: every two seconds the frame breaks into four quarters that slide apart and back.
 */
internal class Transition4Renderer(drawSize: Size) : FrameShaderEffect(drawSize, FRAGMENT)

private const val FRAGMENT = """
    void main()
    {
        float t = sin(fract(iTime*0.5)*3.14159);
        vec2 quarter = sign(v_texCoord - 0.5);
        vec2 uv = v_texCoord - quarter*0.25*t;
        frag_color = vec4(tex(mirror(uv)), 1.);
    }
"""
