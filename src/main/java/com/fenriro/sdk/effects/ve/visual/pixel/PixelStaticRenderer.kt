package com.fenriro.sdk.effects.ve.visual.pixel

import android.util.Size
import com.fenriro.sdk.effects.ve.visual.FrameShaderEffect

/**
 * Pixelation into blocks a fortieth of the frame width.
 */
internal class PixelStaticRenderer(drawSize: Size) : FrameShaderEffect(drawSize, FRAGMENT)

private const val FRAGMENT = """
    void main()
    {
        vec2 grid = vec2(40., 40.*iResolution.y/max(iResolution.x, 1.));
        vec2 uv = (floor(v_texCoord*grid) + 0.5)/grid;
        frag_color = vec4(tex(uv), 1.);
    }
"""
