package com.fenriro.sdk.effects.ve.visual.zoom

import android.util.Size
import com.fenriro.sdk.effects.ve.visual.FrameShaderEffect

/**
 * Slow zoom that goes in by a fifth and back out every two seconds.
 */
internal class ZoomRenderer(drawSize: Size) : FrameShaderEffect(drawSize, FRAGMENT)

private const val FRAGMENT = """
    void main()
    {
        float scale = 1. + 0.1*(1. - cos(iTime*3.14159));
        vec2 uv = (v_texCoord - 0.5)/scale + 0.5;
        frag_color = vec4(tex(uv), 1.);
    }
"""
