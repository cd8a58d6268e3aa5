/*
 * Crossfades over time between the input image and its left-right mirror, each with a different
 * tint. The fragment shader is driven by iTime, and the shader pair and draw size go to
 * ShaderEffect.
 */
package com.fenriro.sdk.effects.ve.visual.revers2

import android.util.Size
import com.fenriro.sdk.core.effects.ShaderEffect

/**
 * The weight t is a smoothed triangle wave with period 2, using |fract(iTime/2)*2 - 1| followed by
 * t*t*(3-2t). The unflipped image is blended 20% toward (0.25, 0.25, 1), and the mirrored one 20%
 * toward (1, 0.25, 1). At iTime 0, t is 1 and the unflipped blue-tinted frame shows. At iTime 1, t
 * is 0 and only the mirrored magenta-tinted frame shows.
 */
class Revers2Render(drawSize: Size) : ShaderEffect(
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
        "    const float period = 2.;\n" +
        "    \n" +
        "    vec4 effect_revers2(vec2 uv)\n" +
        "    {\n" +
        "        float t = abs(fract(iTime/period)*2.-1.);\n" +
        "        t = t*t*(3.-2.*t);\n" +
        "    \n" +
        "        vec3 c1 = mix( textureLod( iChannel0, uv, 0. ).xyz, vec3(0.25,0.25,1.), 0.2 );\n" +
        "        vec3 c0 = mix( textureLod( iChannel0, vec2(1.-uv.x,uv.y), 0. ).xyz, vec3(1.,0.25,1.), 0.2 );\n" +
        "    \n" +
        "        vec3 c = mix( c0, c1, t );\n" +
        "    \n" +
        "        return vec4(c, 1.);\n" +
        "    }\n" +
        "    \n" +
        "    void main()\n" +
        "    {\n" +
        "        frag_color = effect_revers2(v_texCoord);\n" +
        "    }\n",
    drawSize
)
