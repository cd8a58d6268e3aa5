/*
 * Tiles the output 2x2 with the whole image shrunk into each quarter. Tiles with st.x > 0.5 are
 * mirrored left-right and those with st.y < 0.5 top-bottom, so neighbouring copies meet edge to
 * edge.
 */
package com.fenriro.sdk.effects.ve.visual.kaleidoscope

import android.util.Size
import com.fenriro.sdk.core.effects.ShaderEffect

/**
 * Example: st (0.6, 0.3) gives fract (0.2, 0.6), and both flips then make it (0.8, 0.4).
 */
class Reflect4Renderer(drawSize: Size) : ShaderEffect(
    // language=glsl
    vertexShader = """#version 300 es
    in vec4 position;
    in vec2 texCoord;
    out vec2 texCoordVarying;

    void main()
    {
        gl_Position = position;
        texCoordVarying = texCoord;
    }
""",
    // language=glsl
    fragmentShader = """#version 300 es
    precision highp float;
    in vec2 texCoordVarying;
    uniform sampler2D iChannel0;

    out vec4 frag_color;

    void main()
    {
        vec2 st = texCoordVarying;
        vec2 uv = fract(st * 2.0);
        
        uv.x = st.x > 0.5 ? 1.0 - uv.x : uv.x;
        uv.y = st.y < 0.5 ? 1.0 - uv.y : uv.y;

        frag_color = texture(iChannel0, uv);
    }
""",
    targetSize = drawSize
)
