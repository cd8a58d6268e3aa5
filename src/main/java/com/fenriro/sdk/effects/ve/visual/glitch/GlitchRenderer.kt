package com.fenriro.sdk.effects.ve.visual.glitch

import android.util.Size
import com.fenriro.sdk.effects.ve.visual.FrameShaderEffect

/**
 * Digital glitch: about ten times a second some horizontal bands jump sideways and the colour channels split.
 */
internal class GlitchRenderer(drawSize: Size) : FrameShaderEffect(drawSize, FRAGMENT)

private const val FRAGMENT = """
    void main()
    {
        vec2 uv = v_texCoord;
        float tick = floor(iTime*10.);
        float band = floor(uv.y*24.);
        float jump = step(0.8, hash(vec2(band, tick)));
        uv.x += jump*(hash(vec2(tick, band)) - 0.5)*0.15;
        float split = 0.01 + 0.02*hash(vec2(tick, 7.));
        frag_color = vec4(tex(uv + vec2(split, 0.)).r, tex(uv).g, tex(uv - vec2(split, 0.)).b, 1.);
    }
"""
