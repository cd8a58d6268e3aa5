/*
 * Rocks the input image back and forth around its center like a pendulum. The fragment shader
 * derives a small rotation angle from the iTime uniform, and the shader pair and draw size go
 * straight to ShaderEffect.
 */
package com.fenriro.sdk.effects.ve.visual.pendulum

import android.util.Size
import com.fenriro.sdk.core.effects.ShaderEffect

/**
 * The angle starts from t = |fract(iTime/2)*2 - 1|, a triangle wave, which is smoothed with
 * t*t*(3-2t), shifted by -0.5 and scaled by 0.25, giving -0.125 to 0.125 radians. At iTime 0 it is
 * 0.125, at 0.5 it is 0, and at 1 it is -0.125. The uv is then centered, and x is scaled by the
 * textureSize aspect so the rotation is not skewed. The uv is shrunk by 0.8 so a smaller region
 * fills the frame, then rotated, unscaled and recentered.
 */
class PendulumRender(drawSize: Size) : ShaderEffect(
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
        "    vec4 effect_pendulum(vec2 uv)\n" +
        "    {\n" +
        "        vec2 sz = vec2(textureSize(iChannel0,0));\n" +
        "        float aspect = sz.x/sz.y;\n" +
        "    \n" +
        "        float t = abs(fract(iTime/period)*2.-1.);\n" +
        "        t = (t*t*(3.-2.*t) - 0.5)*0.25;\n" +
        "    \n" +
        "        float s = sin(t);\n" +
        "        float c = cos(t);\n" +
        "        mat2 r = mat2( c, s, -s, c );\n" +
        "        uv -= 0.5;\n" +
        "        uv.x *= aspect;\n" +
        "        uv *= 0.8;\n" +
        "        uv = r * uv;\n" +
        "        uv.x /= aspect;\n" +
        "        uv += 0.5;\n" +
        "    \n" +
        "        return vec4(textureLod( iChannel0, uv, 0. ).xyz, 1.);\n" +
        "    }\n" +
        "    \n" +
        "    void main()\n" +
        "    {\n" +
        "        frag_color = effect_pendulum(v_texCoord);\n" +
        "    }\n",
    drawSize
)
