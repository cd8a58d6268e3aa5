package com.fenriro.sdk.effects.ve.visual.lumiere

import android.util.Size
import com.fenriro.sdk.effects.ve.visual.FrameShaderEffect

/**
 * Light leak: a warm glow drifts across the frame and brightens it.
 */
internal class LumiereRenderer(drawSize: Size) : FrameShaderEffect(drawSize, FRAGMENT)

private const val FRAGMENT = """
    void main()
    {
        vec2 uv = v_texCoord;
        vec3 c = tex(uv);
        vec2 centre = vec2(0.5 + 0.6*sin(iTime*0.7), 0.5 + 0.4*cos(iTime*0.5));
        float glow = exp(-4.*distance(uv, centre));
        c += vec3(1., 0.55, 0.2)*glow*0.8;
        frag_color = vec4(min(c, 1.), 1.);
    }
"""
