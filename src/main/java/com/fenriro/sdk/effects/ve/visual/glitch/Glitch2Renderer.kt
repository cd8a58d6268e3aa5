package com.fenriro.sdk.effects.ve.visual.glitch

import android.util.Size
import com.fenriro.sdk.effects.ve.visual.FrameShaderEffect

/**
 * Block glitch: random blocks are displaced and some flash inverted, changing eight times a second.
 */
internal class Glitch2Renderer(drawSize: Size) : FrameShaderEffect(drawSize, FRAGMENT)

private const val FRAGMENT = """
    void main()
    {
        vec2 uv = v_texCoord;
        float tick = floor(iTime*8.);
        vec2 block = floor(uv*vec2(8., 14.));
        float r = hash(block + tick);
        if (r > 0.9) {
            uv += (vec2(hash(block*1.3 + tick), hash(block*2.7 - tick)) - 0.5)*0.1;
        }
        vec3 c = tex(fract(uv));
        if (r > 0.97) {
            c = 1. - c;
        }
        frag_color = vec4(c, 1.);
    }
"""
