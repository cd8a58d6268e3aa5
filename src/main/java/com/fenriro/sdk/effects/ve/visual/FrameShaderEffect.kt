package com.fenriro.sdk.effects.ve.visual

import android.util.Size
import com.fenriro.sdk.core.effects.ShaderEffect

/**
 * A visual effect drawn by one fragment shader over the whole frame. The body sees v_texCoord,
 * iChannel0 (the frame), iTime (seconds into the effect), iResolution, and the helpers below, and
 * writes frag_color.
 */
internal open class FrameShaderEffect(drawSize: Size, fragmentBody: String) :
    ShaderEffect(VERTEX, HEAD + fragmentBody, drawSize) {

    companion object {
        private const val VERTEX = """#version 300 es
    in vec4 position;
    in vec2 texCoord;
    out vec2 v_texCoord;

    void main()
    {
        gl_Position = position;
        v_texCoord = texCoord;
    }
"""

        private const val HEAD = """#version 300 es
    precision highp float;

    in vec2 v_texCoord;
    uniform sampler2D iChannel0;
    uniform float iTime;
    uniform vec2 iResolution;

    out vec4 frag_color;

    vec3 tex(vec2 uv)
    {
        return textureLod( iChannel0, uv, 0. ).xyz;
    }

    float luma(vec3 c)
    {
        return dot(c, vec3(0.299, 0.587, 0.114));
    }

    float hash(vec2 p)
    {
        return fract(sin(dot(p, vec2(12.9898, 78.233))) * 43758.5453);
    }

    // mirrored repeat, so coordinates outside 0..1 stay inside the frame
    vec2 mirror(vec2 uv)
    {
        return abs(mod(uv + 1., 2.) - 1.);
    }
"""

        /**
         * The frame repeated in a grid of columns × rows, each tile cropped to keep the frame's
         * aspect (as in Frames9Render).
         */
        fun frames(columns: Int, rows: Int) = """
    void main()
    {
        vec2 uv = fract(v_texCoord*vec2($columns., $rows.));
        float m = ${if (columns < rows) "$columns./$rows." else "$rows./$columns."};
        ${if (columns < rows) "uv.y = uv.y*m + 0.5 - 0.5*m;" else "uv.x = uv.x*m + 0.5 - 0.5*m;"}
        frag_color = vec4(tex(uv), 1.);
    }
"""
    }
}
