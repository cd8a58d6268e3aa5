package com.fenriro.sdk.effects.ve.visual.transition

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable
import com.fenriro.sdk.effects.ve.visual.FrameShaderEffect

class Transition1Drawable : BaseVisualEffectDrawable() {

    override fun createEffectRenderer(drawSize: Size): EffectRenderer = Transition1Renderer(drawSize)
}

/**
 * Slide: every two seconds the frame slides out to the left and comes back in from the right.
 */
internal class Transition1Renderer(drawSize: Size) : FrameShaderEffect(drawSize, FRAGMENT)

private const val FRAGMENT = """
    void main()
    {
        float t = smoothstep(0.6, 1., fract(iTime*0.5));
        vec2 uv = v_texCoord + vec2(t, 0.);
        frag_color = vec4(tex(fract(uv)), 1.);
    }
"""
