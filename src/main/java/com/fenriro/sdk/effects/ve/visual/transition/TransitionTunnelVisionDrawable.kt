package com.fenriro.sdk.effects.ve.visual.transition

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable
import com.fenriro.sdk.effects.ve.visual.FrameShaderEffect

class TransitionTunnelVisionDrawable : BaseVisualEffectDrawable() {

    override fun createEffectRenderer(drawSize: Size): EffectRenderer = TransitionTunnelVisionRenderer(drawSize)
}

/**
 * Tunnel vision: the edges darken into a circle that narrows and widens every two seconds.
 */
internal class TransitionTunnelVisionRenderer(drawSize: Size) : FrameShaderEffect(drawSize, FRAGMENT)

private const val FRAGMENT = """
    void main()
    {
        vec2 p = v_texCoord - 0.5;
        p.x *= iResolution.x/max(iResolution.y, 1.);
        float radius = mix(0.75, 0.25, sin(fract(iTime*0.5)*3.14159));
        float light = 1. - smoothstep(radius - 0.1, radius, length(p));
        frag_color = vec4(tex(v_texCoord)*light, 1.);
    }
"""
