package com.fenriro.sdk.effects.ve.visual.zoom

import android.util.Size
import com.fenriro.sdk.effects.ve.visual.FrameShaderEffect

/**
 * Zoom punch: a quick zoom in on every beat (twice a second), eased back out.
 */
internal class Zoom2Renderer(drawSize: Size) : FrameShaderEffect(drawSize, FRAGMENT)

private const val FRAGMENT = """
    void main()
    {
        float beat = fract(iTime*2.);
        float scale = 1. + 0.15*exp(-8.*beat);
        vec2 uv = (v_texCoord - 0.5)/scale + 0.5;
        frag_color = vec4(tex(uv), 1.);
    }
"""
