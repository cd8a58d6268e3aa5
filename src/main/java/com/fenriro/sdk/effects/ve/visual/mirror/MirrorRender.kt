/*
 * Flips the input image left to right on the GPU by handing ShaderEffect a GLSL ES 3.0 vertex and
 * fragment shader pair along with the draw size.
 */
package com.fenriro.sdk.effects.ve.visual.mirror

import android.util.Size
import com.fenriro.sdk.core.effects.ShaderEffect

/**
 * The vertex stage passes position and texCoord through unchanged. The fragment stage reads
 * iChannel0 at mip level 0 with x replaced by 1 - x and forces alpha to 1. For example, a fragment
 * at uv (0.2, 0.6) shows the texel at (0.8, 0.6).
 */
class MirrorRender(drawSize: Size) : ShaderEffect(
    "#version 300 es\n" +
        "    in vec4 position;\n" +
        "    in vec2 texCoord;\n" +
        "    out vec2 v_texCoord;\n" +
        "\n" +
        "    void main()\n" +
        "    {\n" +
        "        gl_Position = position;\n" +
        "        v_texCoord = texCoord;\n" +
        "    }\n",
    "#version 300 es\n" +
        "    precision highp float;\n" +
        "    \n" +
        "    in vec2 v_texCoord;\n" +
        "    uniform sampler2D iChannel0;\n" +
        "    uniform float iTime;\n" +
        "    \n" +
        "    out vec4 frag_color;\n" +
        "    \n" +
        "    vec4 effect_mirror(vec2 uv)\n" +
        "    {\n" +
        "        vec3 c = textureLod( iChannel0, vec2(1.-uv.x,uv.y), 0. ).xyz;\n" +
        "        return vec4( c, 1. );\n" +
        "    }\n" +
        "    \n" +
        "    void main()\n" +
        "    {\n" +
        "        frag_color = effect_mirror(v_texCoord);\n" +
        "    }\n",
    drawSize
)
