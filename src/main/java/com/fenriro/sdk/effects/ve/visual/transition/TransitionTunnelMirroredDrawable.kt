package com.fenriro.sdk.effects.ve.visual.transition

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable
import com.fenriro.sdk.effects.ve.visual.FrameShaderEffect

class TransitionTunnelMirroredDrawable : BaseVisualEffectDrawable() {

    override fun createEffectRenderer(drawSize: Size): EffectRenderer = TransitionTunnelMirroredRenderer(drawSize)
}

/**
 * Mirrored tunnel: the frame repeats into the distance as nested mirrored copies that move outward.
 */
internal class TransitionTunnelMirroredRenderer(drawSize: Size) : FrameShaderEffect(drawSize, FRAGMENT)

private const val FRAGMENT = """
    void main()
    {
        vec2 p = v_texCoord - 0.5;
        float depth = log2(max(abs(p.x), abs(p.y))*2. + 1e-4) - fract(iTime*0.5);
        vec2 uv = p/exp2(floor(depth))*0.5 + 0.5;
        frag_color = vec4(tex(mirror(uv)), 1.);
    }
"""
