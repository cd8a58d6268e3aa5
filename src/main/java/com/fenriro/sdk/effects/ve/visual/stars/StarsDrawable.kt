package com.fenriro.sdk.effects.ve.visual.stars

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable
import com.fenriro.sdk.effects.ve.visual.FrameShaderEffect

class StarsDrawable : BaseVisualEffectDrawable() {

    override fun createEffectRenderer(drawSize: Size): EffectRenderer = StarsRenderer(drawSize)
}

/**
 * Stars: small four-pointed stars twinkle on the brightest parts of the frame.
 */
internal class StarsRenderer(drawSize: Size) : FrameShaderEffect(drawSize, FRAGMENT)

private const val FRAGMENT = """
    void main()
    {
        vec2 grid = vec2(24., 24.*iResolution.y/max(iResolution.x, 1.));
        vec2 cell = floor(v_texCoord*grid);
        vec2 local = fract(v_texCoord*grid) - 0.5;
        vec3 c = tex(v_texCoord);
        float bright = luma(tex((cell + 0.5)/grid));
        float twinkle = 0.5 + 0.5*sin(iTime*6. + hash(cell)*6.283);
        float star = max(0., 1. - 12.*abs(local.x*local.y) - 2.*length(local));
        float on = step(0.7, bright)*step(0.6, hash(cell + 3.1));
        frag_color = vec4(min(c + vec3(star*twinkle*on), 1.), 1.);
    }
"""
