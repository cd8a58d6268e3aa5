package com.fenriro.sdk.effects.ve.visual.soul

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable
import com.fenriro.sdk.effects.ve.visual.FrameShaderEffect

class SoulDrawable : BaseVisualEffectDrawable() {

    override fun createEffectRenderer(drawSize: Size): EffectRenderer = SoulRenderer(drawSize)
}

/**
 * Out of body: a ghost copy of the frame grows and fades away once a second.
 */
internal class SoulRenderer(drawSize: Size) : FrameShaderEffect(drawSize, FRAGMENT)

private const val FRAGMENT = """
    void main()
    {
        float t = fract(iTime);
        vec2 ghostUv = (v_texCoord - 0.5)/(1. + 0.6*t) + 0.5;
        vec3 c = tex(v_texCoord);
        frag_color = vec4(mix(c, max(c, tex(ghostUv)), 0.6*(1. - t)), 1.);
    }
"""
