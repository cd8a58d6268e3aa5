package com.fenriro.sdk.effects.ve.visual.pixel

import android.util.Size
import com.fenriro.sdk.effects.ve.visual.FrameShaderEffect

/**
 * Pixelation whose block size swells and shrinks every two seconds.
 */
internal class PixelDynamicRenderer(drawSize: Size) : FrameShaderEffect(drawSize, FRAGMENT)

private const val FRAGMENT = """
    void main()
    {
        float blocks = mix(12., 80., 0.5 + 0.5*cos(iTime*3.14159));
        vec2 grid = vec2(blocks, blocks*iResolution.y/max(iResolution.x, 1.));
        vec2 uv = (floor(v_texCoord*grid) + 0.5)/grid;
        frag_color = vec4(tex(uv), 1.);
    }
"""
